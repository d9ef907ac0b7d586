package uk.co.taltevex.android.presenter.splash;

import android.content.Context;
import android.content.Intent;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.local.RealmManager;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.service.WebSocketConnection;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.ErrorView;

/**
 * Ends the session on this device: stops the socket service, clears the default preferences
 * (credentials, stored token and user details, notification count and the other stores' keys),
 * the cookie jar and the Realm data, then tells the user and lets the screen go on as a guest
 * (the splash screen on to the main screen).
 */
public class LogoutHelper {

    public static void logout(Context context, ErrorView errorView) {
        logout(context, errorView, true);
    }

    /** As above; without tellUser the logged-out message is left out. */
    public static void logout(Context context, ErrorView errorView, boolean tellUser) {
        context.stopService(new Intent(context, WebSocketConnection.class));
        Helpers.logout(context);
        ((PersistentCookieJar) OKHTTPClient.getCookieJar()).clear();
        RealmManager.getInstance().deleteDatabase();
        if (tellUser) {
            errorView.showError(context.getString(R.string.logged_out_message));
        }
        errorView.showProgress();
    }
}
