// Stand-in for OneSignal 3 (it needs FCM and OneSignal's servers): keeps the app's handlers; a push is handed to them with handleNotificationReceived / handleNotificationOpened, and an opened one brings the app's launcher screen to the front as OneSignal does.
package com.onesignal;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class OneSignal {

    public interface NotificationOpenedHandler {

        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {

        void notificationReceived(OSNotification notification);
    }

    public static class Builder {

        private NotificationOpenedHandler notificationOpenedHandler;
        private NotificationReceivedHandler notificationReceivedHandler;

        private Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            notificationOpenedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            notificationReceivedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.init(this);
        }
    }

    static NotificationOpenedHandler notificationOpenedHandler;
    static NotificationReceivedHandler notificationReceivedHandler;
    static Context appContext;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        appContext = context.getApplicationContext();
        return new Builder();
    }

    /**
     * This stub only keeps the two handlers, unlike OneSignal's init, which also registers the
     * device for push with OneSignal's servers.
     */
    private static synchronized void init(Builder builder) {
        notificationOpenedHandler = builder.notificationOpenedHandler;
        notificationReceivedHandler = builder.notificationReceivedHandler;
    }

    /**
     * Empty in this stub, unlike OneSignal, which removes the notifications it has shown from the
     * notification shade.
     */
    public static void clearOneSignalNotifications() {
    }

    static void handleNotificationReceived(JSONObject notification) {
        NotificationReceivedHandler handler = notificationReceivedHandler;
        if (handler != null) {
            handler.notificationReceived(new OSNotification(notification));
        }
    }

    static void handleNotificationOpened(JSONObject notification) {
        NotificationOpenedHandler handler = notificationOpenedHandler;
        if (handler != null) {
            handler.notificationOpened(new OSNotificationOpenResult(new OSNotification(notification)));
        }
        if (appContext != null) {
            Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            if (launch != null) {
                launch.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(launch);
            }
        }
    }
}
