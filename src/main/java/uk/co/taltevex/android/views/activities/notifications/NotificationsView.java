package uk.co.taltevex.android.views.activities.notifications;

import android.content.Context;

import io.realm.RealmResults;

import uk.co.taltevex.android.data.repository.model.realm.RealmNotification;

/**
 * Contract of the notifications screen, as NotificationsPresenterImpl calls it.
 */
public interface NotificationsView {
    void showNotifications(RealmResults<RealmNotification> notifications);
    void onNotificationChanged(String id);
    void onNotificationError(String message);
    void stopRefreshing();
    void scrollToTop();
    Context getActivityContext();
}
