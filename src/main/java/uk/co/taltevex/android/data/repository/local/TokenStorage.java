/*
 * Persists a single token string in the app's default SharedPreferences under the key "BASE64" and
 * reads it back, returning null when none has been saved.
 */
package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TokenStorage {

    private final SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public TokenStorage(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        editor = preferences.edit();
    }

    public void saveToken(String token) {
        editor.putString("BASE64",token);
        // commit writes synchronously, so the token is stored before saveToken returns.
        editor.commit();
    }

    public String getToken() {
        return preferences.getString("BASE64",null);
    }
}
