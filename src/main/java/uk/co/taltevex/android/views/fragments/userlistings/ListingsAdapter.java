/*
 * Adapts a list of listing Data to RecyclerView rows. createHolder inflates a row, wraps it in a
 * ListingViewHolder and reports row taps to the listener by adapter position. bindHolder fills the
 * owner and listing views through the holder, the exchange state as the location text, a relative
 * creation time and an optional thumbnail with rounded corners. The items can be replaced,
 * prepended or cleared, and each of these operations sends the matching RecyclerView notification.
 */
package uk.co.taltevex.android.views.fragments.userlistings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.utils.FormatUtils;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.RoundedCornersTransform;

public class ListingsAdapter extends RecyclerView.Adapter {
    private final Context context;
    private ListingsListener listener;

    public ArrayList<Data> items = new ArrayList<>();
    private int cornerRadius;
    private boolean showActions = true;

    public ListingsAdapter(Context context, ListingsListener listener) {
        this.context = context;
        this.listener = listener;
        // Read once, in pixels; with a null context the radius stays 0, so thumbnails get square
        // corners.
        if (context != null) cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.corner_radius);
    }

    /**
     * Read only in createHolder, so it affects only holders created after the call.
     */
    public void setShowActions(boolean showActions) {
        this.showActions = showActions;
    }

    public void setItems(ArrayList<Data> items) {
        // Stores the caller's list itself, so later changes the caller makes to that list appear
        // in the adapter on the next bind.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void addItems(ArrayList<Data> items) {
        // New items go to the front: with 5 existing items and 2 added, the new ones take
        // positions 0 and 1 and the old ones shift to 2 through 6.
        this.items.addAll(0, items);

        // items here is the parameter, so only the new rows are announced as inserted, which lets
        // RecyclerView animate just those rows.
        notifyItemRangeInserted(0, items.size());
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

       @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ListingViewHolder createHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_vibe_listings_item, parent, false);
        final ListingViewHolder holder = new ListingViewHolder(v, showActions);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than when the holder is
                // created, because a recycled holder may show a different row; the value is -1 if
                // the holder has left the adapter.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holderInterface, int position) {
        bindHolder((ListingViewHolder) holderInterface, position);
    }

    public void bindHolder(ListingViewHolder holder, int position) {
        Data data = items.get(holder.getAdapterPosition());

        holder.bindOwner(data);

        holder.bindListing(data);

        // Only listings with an exchange hide the event date and get the exchange state's
        // description as location text; otherwise those two views are not touched here.
        if (data.getExchange() != null) {
            holder.eventDate.setVisibility(View.GONE);

            String location = FormatUtils.buildReasonParams(
                    data.getExchange().getState().getDescription()
            );

            holder.location.setText(location);
        }

        holder.createdAt.setText(FormatUtils.formatRelativeTimeLong(context, data.getCreatedAt()));

        String thumbnailUrl = data.getThumbnailUrl();

        // Rows without a thumbnail URL hide the image view, so a recycled holder does not keep
        // space for an image; otherwise Picasso scales the image to the view bounds, center-crops
        // it and rounds it by cornerRadius.
        if (data.getThumbnailUrl() != null) {
            holder.listingImage.setVisibility(View.VISIBLE);

            PicassoProvider.getInstance(context)
                    .load(thumbnailUrl)
                    .fit()
                    .centerCrop()
                    .transform(new RoundedCornersTransform(cornerRadius, 0))
                    .into(holder.listingImage);
        } else {
            holder.listingImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // setItems can store null, which counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, so an id does not follow its item when rows shift.
        return i;
    }
}
