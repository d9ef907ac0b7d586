/*
 * For each incoming OneSignal notification, it either raises the stored notification count or, for
 * chat notifications, resyncs chat groups instead. The notification is parsed through
 * NotificationsFactory, and its payload type string is compared with the CHATNOTIFICATION name.
 */
package uk.co.taltevex.android.views.notifications;

import android.content.Context;
import android.util.Log;

import com.onesignal.OneSignal;
import com.onesignal.OSNotification;

import uk.co.taltevex.android.VibeApplication;
import uk.co.taltevex.android.sync.ChatGroupsResync;
import uk.co.taltevex.android.data.repository.model.push_notifications.NotificationsFactory;
import uk.co.taltevex.android.utils.AppConstants;
import uk.co.taltevex.android.utils.Helpers;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    private Context context;

    public NotificationReceivedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationReceived(OSNotification notification) {
        Log.d("NotiReceived", "=======    Notification received " + notification.toJSONObject());

        // The count is read before the branch, and only non-chat types raise it by one. For
        // example, a stored 4 becomes 5, while a chat message leaves it at 4.
        int count = Helpers.getNotificationCount(getContext());
        if (!NotificationsFactory.getNotificationContent(notification.toJSONObject()).getPayload().getAdditionalData().getType().equals(AppConstants.NotificationType.CHATNOTIFICATION.name()))
            Helpers.setNotificationCount(getContext(), ++count);
        else
            new ChatGroupsResync(getContext()).resync();

        Log.d("NotiReceived", "=======    Notification received " + Helpers.getNotificationCount(getContext()));
    }

    /**
     * Falls back to the application context when the handler was built with null.
     */
    public Context getContext() {
        if (context != null)
            return context;
        else return VibeApplication.getAppContext();
    }
}
