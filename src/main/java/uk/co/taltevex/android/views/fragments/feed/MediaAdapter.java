/*
 * Lists the media of one post as thumbnails inside a post row, for posts with two or more media. A
 * tap on a thumbnail passes its index and the Post taken from that medium's post reference to the
 * OnMediaClickListener, which PostViewHolder uses to open the post at that medium. Image loads
 * start on bind and are cancelled when a holder is recycled.
 */
package uk.co.taltevex.android.views.fragments.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.views.activities.post.create.SelectedImageViewHolder;

public class MediaAdapter extends RecyclerView.Adapter {

    private ArrayList<Media> mediaList;
    private OnMediaClickListener feedAdapter;

    public interface OnMediaClickListener {
        void onMediaClick(int position, Post Post);
    }

    public MediaAdapter(ArrayList<Media> mediaList,
                        OnMediaClickListener feedAdapter) {
        this.mediaList = mediaList;
        this.feedAdapter = feedAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMediaHolder(parent, viewType);
    }

    public SelectedImageViewHolder createMediaHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_item_media_view_holder, parent, false);
        final SelectedImageViewHolder holder = new SelectedImageViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, since the holder may have been rebound after
                // this listener was set.
                Post post = mediaList.get(holder.getAdapterPosition()).getPostReference();

                feedAdapter.onMediaClick(holder.getAdapterPosition(), post);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMediaHolder((SelectedImageViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleMediaHolder((SelectedImageViewHolder) holder);
    }

    public void bindMediaHolder(SelectedImageViewHolder mediaViewHolder, int position) {
        int adapterPosition = mediaViewHolder.getAdapterPosition();
        Media medium = mediaList.get(adapterPosition);
        mediaViewHolder.loadImage(medium.getUri(), medium.getThumbnailUri());
        // The first argument is the 1-based index and the second marks the last item: with 3
        // media, position 2 gives updateMargins(3, true).
        mediaViewHolder.updateMargins(adapterPosition + 1, position + 1 == getItemCount());
    }

    public void recycleMediaHolder(SelectedImageViewHolder mediaViewHolder) {
        // Cancelling first stops a pending load from drawing into a holder that will show another
        // medium.
        mediaViewHolder.cancelImageLoad();
        super.onViewRecycled(mediaViewHolder);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }
}
