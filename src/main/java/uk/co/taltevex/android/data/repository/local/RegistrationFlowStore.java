/*
 * Saves, loads and clears one RegistrationFlowData as JSON under "registration_data" in the
 * default shared preferences. The user's password is nulled before each save. Loading returns a
 * new, empty RegistrationFlowData instead of null when nothing usable is stored.
 */
package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import uk.co.taltevex.android.data.repository.model.registration.RegistrationFlowData;

public class RegistrationFlowStore {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public RegistrationFlowStore(final Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void saveRegistrationFlow(final RegistrationFlowData registrationFlowData) {
        // A null argument writes nothing and leaves any earlier saved flow in place.
        if(registrationFlowData!=null) {
            if (registrationFlowData.getUser() != null) {
                // This mutates the caller's own object before serializing. The password is cleared
                // there as well as in the stored copy.
                registrationFlowData.getUser().setPassword(null);
            }

            editor = preferences.edit();
            String json = new Gson().toJson(registrationFlowData);
            editor.putString("registration_data", json);
            editor.apply();
        }
    }

    public void clearRegistrationFlow() {
        editor = preferences.edit();
        editor.remove("registration_data");
        editor.apply();
    }

    public RegistrationFlowData getRegistrationFlow() {
        Gson gson = new Gson();

        // The empty-string default marks a missing value, so absence is tested with isEmpty rather
        // than a null check.
        String json = preferences.getString("registration_data", "");
        if(!json.isEmpty()) {
            // JsonSyntaxException from malformed stored JSON is not caught here and reaches the
            // caller.
            RegistrationFlowData registrationFlowData = gson.fromJson(json, RegistrationFlowData.class);

            if (registrationFlowData != null) {
                return registrationFlowData;
            }
        }
        return new RegistrationFlowData();
    }
}
