/*
 * Supplies a fixed grid of twelve bundled stock images to an AbsListView-based grid. Each cell is
 * an ImageView 500 pixels tall, reused when the list passes back a recycled view. Picasso loads
 * each cell's image from the app's raw resources by URI.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.content.ContentResolver;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

class ImageGridAdapter extends BaseAdapter {
    private int imageCount = 12;
    private Context context;

    ImageGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageCount;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ImageView imageView;

        if (convertView == null) {
            imageView = new ImageView(this.context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    500
            ));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView = (ImageView) convertView;
        }

        // Each call starts a new load into the view, which takes the place of any earlier request
        // still pending on a recycled view.
        Picasso.get()
                .load(buildImageUri(context, i))
                .resize(900, 350)
                .centerInside()
                .into(imageView);

        return imageView;
    }

    /**
     * Builds an android.resource URI for the raw resource stock_image_ plus a one-based index.
     * Position 0 gives stock_image_1 and position 11 gives stock_image_12.
     */
    static String buildImageUri(Context context, int i) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://"
                + context.getPackageName()
                + "/raw/"
                + "stock_image_"
                + Integer.toString(i + 1);

    }
}
