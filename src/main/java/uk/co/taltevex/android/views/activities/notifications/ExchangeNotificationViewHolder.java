/*
 * Binds a saved exchange notification to a list row: the date, the message, a listing thumbnail,
 * and a title plus icon chosen from the exchange event type. bind calls loadThumbnail and
 * bindEventIcon in both branches, passing a null listing when content is missing. As a result the
 * thumbnail always gets a fresh image and the title and icon are always cleared before being set.
 * This keeps a reused row from showing another notification's event.
 */
package uk.co.taltevex.android.views.activities.notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.realm.RealmNotification;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.RoundedCornersTransform;

public class ExchangeNotificationViewHolder extends NotificationViewHolder {

    protected final View rootView;
    private final TextView titleView;
    private final TextView dateView;
    private final ImageView thumbnailView;
    private final TextView contentView;
    private final ImageView iconView;

    public ExchangeNotificationViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.titleView = (TextView) itemView.findViewById(R.id.notification_title);
        this.dateView = (TextView) itemView.findViewById(R.id.notification_date);
        this.contentView = (TextView) itemView.findViewById(R.id.notification_content);
        this.thumbnailView = (ImageView) itemView.findViewById(R.id.notification_image);
        this.iconView = (ImageView) itemView.findViewById(R.id.notification_icon);
    }

    public void bind(RealmNotification notification) {
        setStatusBackground(notification.getStatus());
        dateView.setText(Helpers.formatRelativeTimeShort(rootView.getContext(), notification.getCreatedAt()));

        if (notification.getContent() != null) {
            contentView.setText(notification.getContent().getMessage());
            //Try parse listing
            loadThumbnail(notification.getContent().getListing());

            //Try parse event type
            bindEventIcon(notification);
        } else {
            contentView.setText(null);
            // Passing null takes the fallback branch of loadThumbnail, so the row shows the
            // bundled sell image rather than a stale thumbnail.
            loadThumbnail(null);
            // bindEventIcon checks content itself, so with no content it only clears the title and
            // icon.
            bindEventIcon(notification);
        }
    }

    private void bindEventIcon(RealmNotification realmNotification) {
        // Clearing first means a missing event, or a type not in the switch, leaves both empty
        // rather than keeping values from the row's previous binding.
        titleView.setText(null);
        iconView.setImageDrawable(null);
        if (realmNotification.getContent() != null && realmNotification.getContent().getEvent() != null) {
            // Event types not listed leave the title and icon empty. Offer events share one
            // icon, cancellations and SoldToOther share the update icon, and PaymentCompleted has
            // its own.
            switch (realmNotification.getContent().getEvent().getType()) {
                case BuyerMadeOffer:
                    titleView.setText(R.string.noti_title_offer_made);
                    iconView.setImageResource(R.drawable.noti_exchange_offer);
                    break;
                case BuyerCancelledOffer:
                    titleView.setText(R.string.noti_title_offer_cancelled);
                    iconView.setImageResource(R.drawable.noti_exchange_offer);
                    break;
                case BuyerUpdatedOffer:
                    titleView.setText(R.string.noti_title_offer_updated);
                    iconView.setImageResource(R.drawable.noti_exchange_offer);
                    break;
                case SellerRejectedOffer:
                    titleView.setText(R.string.noti_title_offer_rejected);
                    iconView.setImageResource(R.drawable.noti_exchange_offer);
                    break;
                case SellerAcceptedOffer:
                    titleView.setText(R.string.noti_title_offer_accepted);
                    iconView.setImageResource(R.drawable.noti_exchange_offer);
                    break;
                case BuyerCancelledSale:
                    titleView.setText(R.string.noti_title_buyer_cancelled_sale);
                    iconView.setImageResource(R.drawable.noti_exchange_update);
                    break;
                case SellerCancelledSale:
                    titleView.setText(R.string.noti_title_seller_cancelled_sale);
                    iconView.setImageResource(R.drawable.noti_exchange_update);
                    break;
                case PaymentCompleted:
                    titleView.setText(R.string.noti_title_payment_completed);
                    iconView.setImageResource(R.drawable.noti_icon_paypal);
                    break;
                case SoldToOther:
                    titleView.setText(R.string.noti_title_sold_to_other);
                    iconView.setImageResource(R.drawable.noti_exchange_update);
                    break;
            }
        }
    }

    private void loadThumbnail(Data listing) {
        // A listing with a non-empty thumbnail URL is fetched, falling back to btn_sell on error.
        // A null listing, a null URL or an empty URL shows btn_sell directly. Both paths use fit,
        // centerCrop and rounded corners by cornerRadius, so the placeholder has the same shape as
        // a loaded thumbnail.
        if (listing != null && listing.getThumbnailUrl() != null && !listing.getThumbnailUrl().isEmpty()) {
            // The URL load goes through PicassoProvider with this row's context, while the bundled
            // drawable uses the global Picasso.get() instance.
            PicassoProvider.getInstance(this.rootView.getContext()).load(listing.getThumbnailUrl()).error(R.drawable.btn_sell).fit().centerCrop().transform(new RoundedCornersTransform(cornerRadius, 0)).into(thumbnailView);
        } else {
            Picasso.get().load(R.drawable.btn_sell).fit().centerCrop().transform(new RoundedCornersTransform(cornerRadius, 0)).into(thumbnailView);
        }
    }
}
