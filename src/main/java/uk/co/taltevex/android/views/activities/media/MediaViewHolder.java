/*
 * Loads one image into a viewer page, trying Picasso's local cache first and falling back to the
 * network. The first request forbids network access. If it fails, a second request for the same
 * URL fits the image inside the view, and a second failure is only logged.
 */
package uk.co.taltevex.android.views.activities.media;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.utils.PicassoProvider;

public class MediaViewHolder extends RecyclerView.ViewHolder  {
    private final ImageView imageView;

    public MediaViewHolder(View v) {
        super(v);
        imageView = v.findViewById(R.id.image);
    }

    public void loadImage(final String url, boolean authenticated) {
        PicassoProvider.getInstance(itemView.getContext())
                .load(url)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        // This retry sets no network policy, so it may download the image. It also
                        // scales the image to fit inside the view bounds, which the cached attempt
                        // does not do.
                        PicassoProvider
                                .getInstance(itemView.getContext())
                                .load(url)
                                .fit()
                                .centerInside()
                                .into(imageView, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        Log.e("Picasso", "Could not fetch image");
                                    }
                                });
                    }
                });
    }
}
