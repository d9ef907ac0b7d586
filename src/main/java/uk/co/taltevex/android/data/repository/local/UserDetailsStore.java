/*
 * Stores a user-details string under "USER_DETAILS" and reads it back parsed as a VibeToken. The
 * editor is created once in the constructor and reused by every save.
 */
package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import uk.co.taltevex.android.data.repository.model.token.VibeToken;

public class UserDetailsStore {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public UserDetailsStore(final Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.editor = preferences.edit();
    }

    /**
     * The string is stored exactly as given, so it must be VibeToken JSON for getUserDetails to
     * parse it.
     */
    public void saveUserDetails(final String vibeToken) {
        editor.putString("USER_DETAILS", vibeToken);
        editor.commit();
    }

    public VibeToken getUserDetails() {
        Gson gson = new Gson();
        String json = this.preferences.getString("USER_DETAILS", null);
        VibeToken vibeToken = new VibeToken();

        try {
            Type type = new TypeToken<VibeToken>() {
            }.getType();
            // When nothing is stored, json is null and fromJson returns null, replacing the
            // default instance. Malformed JSON instead leaves the new, empty VibeToken to be
            // returned.
            vibeToken = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return vibeToken;
     }
}
