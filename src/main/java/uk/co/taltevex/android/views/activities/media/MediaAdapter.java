/*
 * Gives each media item its own full-screen page, inflating the item layout and asking
 * MediaViewHolder to load that item's URI. The authenticated flag is fixed at construction and
 * passed to every load. The items list is stored as given rather than copied, and a null list
 * counts as zero pages.
 */
package uk.co.taltevex.android.views.activities.media;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.post.components.Media;

public class MediaAdapter extends RecyclerView.Adapter {
    private ArrayList<Media> items;
    private boolean authenticated;
    private Context context;

    public MediaAdapter(Context context, ArrayList<Media> items, boolean authenticated) {
        this.context = context;
        this.items = items;
        this.authenticated = authenticated;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMediaViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders here come only from createMediaViewHolder, so the cast to MediaViewHolder holds.
        bindItem((MediaViewHolder) holder, position);
    }

    public MediaViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_screen_image_item, parent, false);
        return new MediaViewHolder(v);
    }

    public void bindItem(MediaViewHolder holder, int position) {
        holder.loadImage(items.get(position).getUri(), authenticated);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
