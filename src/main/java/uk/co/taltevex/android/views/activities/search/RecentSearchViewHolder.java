/*
 * Holds the views of one recent-search row, looked up once when the row is created so each bind
 * can set them without searching the layout again.
 */
package uk.co.taltevex.android.views.activities.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.taltevex.android.R;

public class RecentSearchViewHolder extends RecyclerView.ViewHolder {
    public TextView hashtagText;
    public ImageView tapbackIcon;

    public RecentSearchViewHolder(View itemView) {
        super(itemView);
        hashtagText = (TextView) itemView.findViewById(R.id.hashtag_text);
        tapbackIcon = (ImageView) itemView.findViewById(R.id.tapback);
    }
}
