package uk.co.taltevex.android.views.activities.notifications;

import android.content.Context;

import io.realm.RealmResults;

import uk.co.taltevex.android.data.repository.model.realm.RealmNotification;

/**
 * Contract of the notifications screen. The presenter's names for the screen's calls are joined to
 * the activity's methods below.
 */
public interface NotificationsView {
    void showNotifications(RealmResults<RealmNotification> notifications);
    void onNotificationChanged(String id);
    void onNotificationError(String message);
    void stopRefreshing();
    void scrollToTop();
    Context getActivityContext();

    default Context getHostContext() { return getActivityContext(); }
    default void onStatusUpdated(String id) { onNotificationChanged(id); }
    default void showError(String message) { onNotificationError(message); }
    default void hideLoading() { stopRefreshing(); }
    default void onSaveComplete() { scrollToTop(); }
}
