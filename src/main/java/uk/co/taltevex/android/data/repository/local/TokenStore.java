/*
 * Stores a LocalToken as JSON under "TOKEN" and answers expiry questions by comparing its expiry,
 * in epoch seconds, with the current time. Each read parses the stored JSON again. An empty stored
 * value parses to null, which isExpired treats as expired and getRemainingSeconds treats as zero
 * remaining.
 */
package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import uk.co.taltevex.android.data.repository.model.token.LocalToken;

public class TokenStore {

    private final SharedPreferences preferences;
    private LocalToken token;

    public TokenStore(final Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        token = new LocalToken();
    }

    public void saveToken(final LocalToken token) {
        SharedPreferences.Editor editor = this.preferences.edit();
        String json = new Gson().toJson(token);
        editor.putString("TOKEN", json);
        editor.commit();
    }

    public LocalToken getToken() {
        token = new Gson().fromJson(this.preferences.getString("TOKEN", ""), LocalToken.class);
        return token;
    }

    public long getRemainingSeconds() {
        LocalToken localToken = getToken();
        if(localToken!=null) {
            // Integer seconds. For example, expiry 1000 with the clock at 940 seconds gives 60. An
            // expiry already passed gives a negative number.
            return (localToken.getExpiry() - (System.currentTimeMillis() / 1000));
        }
        return 0;
    }

    public boolean isExpired() {
        if(getToken()!=null) {
            return isExpiredAt(getToken().getExpiry());
        }
        return true;
    }

    public static boolean isExpiredAt(final long tokenExpiry) {
        long remaining = tokenExpiry - (System.currentTimeMillis() / 1000);
        // A token whose expiry equals the current second still counts as valid, since only a
        // negative remainder is expired.
        return remaining < 0;
    }
}
