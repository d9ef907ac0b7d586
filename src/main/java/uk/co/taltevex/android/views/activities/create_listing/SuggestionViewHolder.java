/*
 * Holds the views of one suggestion chip, found by id once when the holder is created;
 * SmartTagSuggestionAdapter fills hashtagText and pads linearLayout.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.taltevex.android.R;

public class SuggestionViewHolder extends RecyclerView.ViewHolder {
    public TextView hashtagText;
    public TextView discText;
    public LinearLayout linearLayout;
    /**
     * The casts expect two TextViews and a LinearLayout at these ids; a view of another type
     * throws ClassCastException.
     */
    public SuggestionViewHolder(View itemView) {
        super(itemView);
        this.hashtagText = (TextView) itemView.findViewById(R.id.hashtag_text);
        this.discText = (TextView) itemView.findViewById(R.id.disc_text);
        this.linearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout);
    }
}
