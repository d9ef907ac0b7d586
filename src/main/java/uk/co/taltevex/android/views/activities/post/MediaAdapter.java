/*
 * Feeds a list of post images: each row is inflated from a full-width image layout, given the
 * width passed in and a height read from dimension resources, and loaded through MediaViewHolder.
 * Tapping a row hands the tapped item to an optional listener or, if none is set, opens a
 * full-screen viewer on the whole list at that index. Because the height is handed to each holder
 * when it is created, enlargeMedia only affects rows built after it runs.
 */
package uk.co.taltevex.android.views.activities.post;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.views.activities.media.FullScreenImageActivity;

public class MediaAdapter extends RecyclerView.Adapter {

    private int height;
    private int width;
    private ArrayList<Media> media;
    private Activity activity;
    private OnMediaClickListener listener;

    public interface OnMediaClickListener {
        void onMediaClick(Media media);
    }

    public MediaAdapter(ArrayList<Media> media, Activity activity, int width) {
        this.width = width;
        this.media = media;
        this.activity = activity;
        // The default row height comes from the post_media_size dimension, converted to pixels.
        this.height = activity.getResources().getDimensionPixelSize(R.dimen.post_media_size);
    }

    public void enlargeMedia() {
        // Only holders created after this call get the bigger height, since each holder stores the
        // height it was given in its constructor.
        this.height = activity.getResources().getDimensionPixelSize(R.dimen.post_media_size_bigger);
    }

    public void setOnMediaClickListener(OnMediaClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindMediaHolder((MediaViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createMediaHolder(parent, viewType);
    }

    public MediaViewHolder createMediaHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_full_width_image_layout, parent, false);
        final MediaViewHolder holder = new MediaViewHolder(view, width, height);

        // The handler reads the holder's adapter position when the tap happens rather than at
        // creation, so a recycled row opens the item it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.onMediaClick(media.get(holder.getAdapterPosition()));
                }

                else {
                    FullScreenImageActivity.start(activity,
                            view,
                            media,
                            holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    public void bindMediaHolder(MediaViewHolder holder, int position) {

        // The position argument is replaced by the holder's own adapter position before it is used
        // to index the list.
        position = holder.getAdapterPosition();

        holder.bindImage(media.get(position).getUri());
        // More than one image switches rows to the narrower carousel width; a single image keeps
        // the full width.
        holder.applyWidthMode(getItemCount() > 1);
    }

    @Override
    public int getItemCount() {
        return media.size();
    }
}
