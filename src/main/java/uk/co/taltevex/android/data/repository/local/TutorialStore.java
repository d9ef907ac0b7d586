/*
 * Records which of three tutorials the user has seen as boolean flags in a private preferences
 * file, "TutorialSharedPref". Each flag starts false and can only be set to true here. Nothing in
 * this class resets a flag.
 */
package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.content.SharedPreferences;

public class TutorialStore {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public TutorialStore(final Context context) {
        // This is a separate file from the default preferences the other stores use.
        // UserCredentialsStore.clearCredentials, which clears the default preferences, therefore
        // leaves these flags intact.
        this.preferences = context.getSharedPreferences("TutorialSharedPref", Context.MODE_PRIVATE);
    }

    public void setCreateListingTutorialSeen() {
        editor = preferences.edit();
        editor.putBoolean("tutorial_create_listing", true);
        editor.apply();
    }

    public boolean isCreateListingTutorialSeen() {
        return preferences.getBoolean("tutorial_create_listing", false);
    }

    public void setEditProfileTutorialSeen() {
        editor = preferences.edit();
        editor.putBoolean("tutorial_edit_profile", true);
        editor.apply();
    }

    public boolean isEditProfileTutorialSeen() {
        return preferences.getBoolean("tutorial_edit_profile", false);
    }

    public void setViewListingTutorialSeen() {
        editor = preferences.edit();
        editor.putBoolean("tutorial_view_listing", true);
        editor.apply();
    }

    public boolean isViewListingTutorialSeen() {
        return preferences.getBoolean("tutorial_view_listing", false);
    }
}
