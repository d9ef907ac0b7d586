/*
 * Binds a saved alert-match notification to one list row: a fixed title, a relative date, a
 * background colour by status, text built from the alert's search query, and a listing thumbnail
 * with an icon chosen by listing type. bind sets the texts on every call and hands the image to
 * loadThumbnail, so a reused row is refreshed in one pass. When content is present but carries no
 * listing, the thumbnail and icon are left as they were.
 */
package uk.co.taltevex.android.views.activities.notifications;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;
import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;
import uk.co.taltevex.android.data.repository.model.realm.RealmNotification;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.RoundedCornersTransform;

public class AlertNotificationViewHolder extends NotificationViewHolder {

    protected final View rootView;
    protected final TextView titleView;
    protected final TextView dateView;
    protected final ImageView imageView;
    protected final TextView contentView;

    /**
     * Views are looked up once here, so bind does no findViewById work per row.
     */
    public AlertNotificationViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.titleView = (TextView) itemView.findViewById(R.id.notification_title);
        this.dateView = (TextView) itemView.findViewById(R.id.notification_date);
        this.contentView = (TextView) itemView.findViewById(R.id.notification_content);
        this.imageView = (ImageView) itemView.findViewById(R.id.notification_image);
    }

    public void bind(RealmNotification notification) {
        setStatusBackground(notification.getStatus());
        dateView.setText(Helpers.formatRelativeTimeShort(rootView.getContext(), notification.getCreatedAt()));

        titleView.setText(R.string.noti_alert_title);

        // These calls come after setStatusBackground, so they set the root's colour last: NEW
        // gives the highlight colour and every other status gives white.
        if (notification.getStatus().equals(NotificationData.Status.NEW)) {
            rootView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.vibeBlueNoti));
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
        }

        if (notification.getContent() != null) {
            // The resource string is a format pattern, and the alert's search query fills its
            // placeholder.
            contentView.setText(String.format(this.rootView.getResources().getString(R.string.noti_alert_content), notification.getContent().getSearchQuery()));

            if (notification.getContent().getListing() != null) {
                loadThumbnail(notification.getContent().getListing());
                if (notification.getContent().getListing().getType().equals(ListingType.ForSale)) {
                    setIcon(R.drawable.noti_alert_for_sale);
                } else if (notification.getContent().getListing().getType().equals(ListingType.Wanted)) {
                    setIcon(R.drawable.noti_alert_wanted);
                }
            }
        } else {
            // Without content the row is reset to no text, the default avatar and icon 0, so a
            // reused holder drops the previous notification's details.
            contentView.setText(null);
            imageView.setImageResource(R.drawable.default_avatar);
            setIcon(0);
        }
    }

    private void loadThumbnail(Data listing) {
        // A non-empty URL is fetched, with not_found shown on failure. Without one, a bundled
        // image for ForSale or Wanted stands in, and any other type leaves the image unchanged.
        // fit and centerCrop scale to the view's bounds, and corners are rounded by cornerRadius.
        if (listing.getThumbnailUrl() != null && !listing.getThumbnailUrl().isEmpty()) {
            PicassoProvider.getInstance(this.rootView.getContext()).load(listing.getThumbnailUrl()).fit().centerCrop().error(R.drawable.not_found).transform(new RoundedCornersTransform(cornerRadius, 0)).into(imageView);
        } else if (listing.getType().equals(ListingType.ForSale)) {
            Picasso.get().load(R.drawable.btn_sell).fit().centerCrop().transform(new RoundedCornersTransform(cornerRadius, 0)).into(imageView);
        } else if (listing.getType().equals(ListingType.Wanted)) {
            Picasso.get().load(R.drawable.btn_request).fit().centerCrop().transform(new RoundedCornersTransform(cornerRadius, 0)).into(imageView);
        }
    }
}
