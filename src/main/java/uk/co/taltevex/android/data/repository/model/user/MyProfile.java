/*
 * Gson model wrapping a Profile under the profile key, readable through a getter only and null
 * when the key is absent.
 */
package uk.co.taltevex.android.data.repository.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.data.repository.model.profile.Profile;

public class MyProfile {

    @SerializedName("profile")
    @Expose
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }
}
