package uk.co.taltevex.android.views.activities.notifications;

import android.content.Context;

/**
 * Host of the notification badge: gives a Context and shows the count of unacked notifications.
 */
public interface NotificationCentreView {
    Context getContext();
    void setBadgeCount(int badgeCount);
}
