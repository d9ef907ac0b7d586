/*
 * Holds the views of one selected-tag chip, found by id once when the holder is created.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import uk.co.taltevex.android.R;

public class SelectedTagViewHolder extends RecyclerView.ViewHolder {
    public TextView hashtagText;
    public FrameLayout linearLayout;
    public FrameLayout removeButton;

    /**
     * The casts expect a TextView and two FrameLayouts at these ids; a view of another type throws
     * ClassCastException.
     */
    public SelectedTagViewHolder(View itemview) {
        super(itemview);
        this.hashtagText = (TextView) itemview.findViewById(R.id.hashtag_text);
        this.linearLayout = (FrameLayout) itemview.findViewById(R.id.linear_layout);
        this.removeButton = (FrameLayout) itemview.findViewById(R.id.remove);
    }
}
