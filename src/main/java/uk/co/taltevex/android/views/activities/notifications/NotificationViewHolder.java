package uk.co.taltevex.android.views.activities.notifications;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;
import uk.co.taltevex.android.data.repository.model.realm.RealmNotification;

/**
 * Base of the notification rows: a NEW notification is highlighted, and the row's icon can be set.
 */
public abstract class NotificationViewHolder extends RecyclerView.ViewHolder {

    protected final int cornerRadius;

    public NotificationViewHolder(View itemView) {
        super(itemView);
        this.cornerRadius = itemView.getResources().getDimensionPixelSize(R.dimen.corner_radius);
    }

    public abstract void bind(RealmNotification notification);

    protected void setStatusBackground(NotificationData.Status status) {
        if (NotificationData.Status.NEW.equals(status)) {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.vibeBlueNoti));
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        }
    }

    protected void setIcon(int resId) {
        ((ImageView) itemView.findViewById(R.id.notification_icon)).setImageResource(resId);
    }
}
