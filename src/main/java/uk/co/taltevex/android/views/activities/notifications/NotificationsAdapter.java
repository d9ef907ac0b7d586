package uk.co.taltevex.android.views.activities.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.realm.RealmNotification;
import uk.co.taltevex.android.utils.Enums.NotificationType;

/**
 * Rows of the notifications screen: search alerts, listing and exchange news (listing thumbnail),
 * and comments, mentions and other messages (avatar).
 */
public class NotificationsAdapter extends RealmRecyclerViewAdapter<RealmNotification, NotificationViewHolder> {

    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_ALERT = 1;
    private static final int TYPE_EXCHANGE = 2;

    private final LayoutInflater inflater;

    public NotificationsAdapter(Context context, OrderedRealmCollection<RealmNotification> data, boolean autoUpdate, boolean updateOnModification) {
        super(data, autoUpdate, updateOnModification);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        RealmNotification notification = getItem(position);
        String type = notification != null ? notification.getType() : null;
        if (NotificationType.AlertMatchedNotification.name().equals(type)) {
            return TYPE_ALERT;
        }
        if (NotificationType.ExchangeUpdateNotification.name().equals(type)
                || NotificationType.ListingLiveNotification.name().equals(type)
                || NotificationType.ListingPendingNotification.name().equals(type)
                || NotificationType.ListingLikedNotification.name().equals(type)) {
            return TYPE_EXCHANGE;
        }
        return TYPE_COMMENT;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View view = inflater.inflate(R.layout.notification_item, parent, false);
        switch (viewType) {
            case TYPE_ALERT:
                return new AlertNotificationViewHolder(view);
            case TYPE_EXCHANGE:
                return new ExchangeNotificationViewHolder(view);
            default:
                return new CommentNotificationViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        RealmNotification notification = getItem(position);
        if (notification != null && notification.isValid()) {
            holder.bind(notification);
        }
    }
}
