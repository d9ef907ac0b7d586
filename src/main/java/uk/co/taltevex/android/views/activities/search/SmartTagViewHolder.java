/*
 * Holds the views of one suggestion row, each looked up once by ID when the row is created;
 * SmartTagAdapter fills them on every bind, and a recycled holder keeps its old contents until
 * then.
 */
package uk.co.taltevex.android.views.activities.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.taltevex.android.R;

public class SmartTagViewHolder extends RecyclerView.ViewHolder {
    public TextView hashtagText;
    public TextView hashtagDisc;
    public TextView hashtagTag;
    public TextView categoryText;
    public ImageView categoryIcon;
    /**
     * Container that receives the vertical padding SmartTagAdapter applies when its padding flag
     * is set.
     */
    public FrameLayout frameLayout;

    public SmartTagViewHolder(View itemView) {
        super(itemView);
        hashtagText = (TextView) itemView.findViewById(R.id.hashtag_text);
        hashtagDisc = (TextView) itemView.findViewById(R.id.hashtag_disc);
        hashtagTag = (TextView) itemView.findViewById(R.id.hashtag_tag);
        categoryText = (TextView) itemView.findViewById(R.id.category);
        categoryIcon = (ImageView)  itemView.findViewById(R.id.category_icon);
        frameLayout = (FrameLayout) itemView.findViewById(R.id.frame_layout);
    }
}
