/*
 * Contract for a notifications list: paging, status updates, reading cached notifications,
 * refreshing, and start and stop.
 */
package uk.co.taltevex.android.presenters.notifications;

import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;

public interface NotificationsPresenter {
    void start();

    void updateStatus(String id, NotificationData.Status status);

    void stop();

    void loadNextPage();

    void loadFromCache();

    void refresh();
}
