package uk.co.taltevex.android.views.activities.exchange.offers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.exchange.Offer;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.RoundedCornersTransform;

/**
 * Rows of a listing's offers: buyer, state and amount. A tap hands the offer to the listener.
 */
public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferViewHolder> {

    public interface OnOfferClickListener {
        void onOfferClicked(Offer offer);
    }

    private final Context context;
    private final OnOfferClickListener listener;
    private ArrayList<Offer> items = new ArrayList<>();

    public OffersAdapter(Context context, OnOfferClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(ArrayList<Offer> offers) {
        items = offers != null ? offers : new ArrayList<Offer>();
        notifyDataSetChanged();
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offer_list_item, parent, false);
        return new OfferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        final Offer offer = items.get(holder.getAdapterPosition());

        holder.amountView.setText(Helpers.formatPriceString(offer.getAmount(), offer.getCurrency()));
        holder.statusView.setText(offer.getState());
        if (offer.getBuyerProfile() != null) {
            holder.nameView.setText(offer.getBuyerProfile().getFullName());
            PicassoProvider.getInstance(context)
                    .load(Helpers.buildAvatarUrlWithSize(offer.getBuyerProfile().getUserId(), 250))
                    .centerCrop()
                    .resize(250, 250)
                    .transform(new RoundedCornersTransform(10, 0))
                    .error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar)
                    .into(holder.avatarView);
        } else {
            holder.nameView.setText("");
            PicassoProvider.getInstance(context).cancelRequest(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.default_avatar);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOfferClicked(offer);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class OfferViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView statusView;
        final TextView amountView;

        OfferViewHolder(View view) {
            super(view);
            avatarView = (ImageView) view.findViewById(R.id.offer_user_avatar);
            nameView = (TextView) view.findViewById(R.id.offer_user_name);
            statusView = (TextView) view.findViewById(R.id.offer_status);
            amountView = (TextView) view.findViewById(R.id.offer_amount);
        }
    }
}
