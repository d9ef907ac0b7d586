package uk.co.taltevex.android;

import android.app.Application;
import android.content.Context;

import com.onesignal.OneSignal;

import uk.co.taltevex.android.data.repository.local.RealmManager;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.utils.AppForegroundMonitor;
import uk.co.taltevex.android.views.notifications.NotificationOpenedHandler;
import uk.co.taltevex.android.views.notifications.NotificationReceivedHandler;

/**
 * Sets up what every screen relies on before the first one opens: the cookie jar of the shared
 * HTTP client, the local database, push notifications and the foreground monitor.
 */
public class VibeApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        OKHTTPClient.initCookieJar(this);
        RealmManager.getInstance().configureRealm();

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandler(this))
                .setNotificationReceivedHandler(new NotificationReceivedHandler(this))
                .init();

        AppForegroundMonitor.getInstance(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
