package uk.co.taltevex.android.views.activities.post.create;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.utils.PicassoProvider;

/**
 * One image in a horizontal media list: a post's images in the feed, or the images picked on the
 * create post screen, which also shows the remove button.
 */
public class SelectedImageViewHolder extends RecyclerView.ViewHolder {

    private final ImageView image;
    private final ImageView remove;

    public SelectedImageViewHolder(View view) {
        super(view);
        image = (ImageView) view.findViewById(R.id.image);
        remove = (ImageView) view.findViewById(R.id.remove);
    }

    /**
     * The thumbnail is loaded when there is one, the full image otherwise.
     */
    public void loadImage(String uri, String thumbnailUri) {
        PicassoProvider.getInstance(itemView.getContext())
                .load(thumbnailUri != null ? thumbnailUri : uri)
                .fit()
                .centerCrop()
                .into(image);
    }

    public void cancelImageLoad() {
        PicassoProvider.getInstance(itemView.getContext()).cancelRequest(image);
    }

    /**
     * position is 1-based. Items after the first are spaced from the one before, and the last one
     * keeps the same gap at its end.
     */
    public void updateMargins(int position, boolean last) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        int gap = itemView.getResources().getDimensionPixelSize(R.dimen.post_media_gap);
        params.setMargins(position > 1 ? gap : 0, 0, last ? gap : 0, 0);
        itemView.setLayoutParams(params);
    }

    public ImageView getRemoveButton() {
        return remove;
    }
}
