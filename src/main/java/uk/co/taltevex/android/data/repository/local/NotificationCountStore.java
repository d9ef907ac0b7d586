/*
 * Keeps one integer in the app's default shared preferences under "NOTIFICATION_COUNT". It is
 * written synchronously and read back with zero as the default.
 */
package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NotificationCountStore {

    private final SharedPreferences preferences;

    public NotificationCountStore(final Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setNotificationCount(int count) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt("NOTIFICATION_COUNT", count);
        // commit blocks until the value is written and returns whether it succeeded. That result
        // is not used here.
        editor.commit();
    }

    public int getNotificationCount() {
        // Until a count has first been set, this returns 0.
        return preferences.getInt("NOTIFICATION_COUNT", 0);
    }
}
