/*
 * Shows one media image in a list row: bindImage loads the URL scaled and centre-cropped to fill
 * the image view over a black background, and applyWidthMode sets the row container's size from
 * the width and height fixed when the holder was built.
 */
package uk.co.taltevex.android.views.activities.post;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.utils.PicassoProvider;

public class MediaViewHolder extends RecyclerView.ViewHolder {

    private final ImageView image;
    private final LinearLayout container;
    private final int width;
    private int height;

    public MediaViewHolder(View v, int width, int height) {
        super(v);

        this.width = width;
        this.height = height;

        image = (ImageView) v.findViewById(R.id.image);
        container = (LinearLayout) v.findViewById(R.id.container);
    }

    public void bindImage(String url) {
        // Black shows behind the image until the load fills the view.
        image.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.black));

        PicassoProvider.getInstance(itemView.getContext())
                .load(url)
                .fit()
                .centerCrop()
                .into(image);
    }

    public void applyWidthMode(boolean scrollCarousel) {

        // The cast holds only while the container's layout params are RecyclerView params, i.e.
        // the container is the view the list adds as the row.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();

        if (scrollCarousel) {
            // In carousel mode the row is 90% of the width, e.g. a width of 1000 gives 900-pixel
            // rows.
            layoutParams.width = Math.round(width * 0.9f);
        }
        else {
            layoutParams.width = Math.round(width);
        }

        layoutParams.height = Math.round(height);
    }
}
