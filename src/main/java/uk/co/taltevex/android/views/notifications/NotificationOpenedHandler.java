/*
 * Converts each tapped OneSignal notification, through its JSON form and NotificationsFactory,
 * into the static NotificationOpenHandler.pendingResult. It overwrites any earlier unhandled
 * result, and no screen is opened here.
 */
package uk.co.taltevex.android.views.notifications;

import android.content.Context;

import com.onesignal.OneSignal;
import com.onesignal.OSNotificationOpenResult;

import uk.co.taltevex.android.data.repository.model.push_notifications.NotificationsFactory;
import uk.co.taltevex.android.views.NotificationOpenHandler;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    public NotificationOpenedHandler(Context context) {
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult notificationOpenedResult) {
        NotificationOpenHandler.pendingResult = NotificationsFactory.getNotificationContentOpenedResult(notificationOpenedResult.toJSONObject());
    }
}
