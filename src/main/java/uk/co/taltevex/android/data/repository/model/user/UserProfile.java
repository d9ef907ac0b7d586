/*
 * A user's profile that Gson maps to and from JSON, one key per field: names, email, an about
 * text, a Location, an Avatar and social media accounts. Apart from email, which has both, the
 * scalar and object fields have only a setter and the account list has only a getter.
 */
package uk.co.taltevex.android.data.repository.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserProfile {

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("about")
    private String about;

    @Expose
    @SerializedName("location")
    private Location location;

    @Expose
    @SerializedName("avatar")
    private Avatar avatar;

    @Expose
    @SerializedName("socialMediaAccounts")
    private ArrayList<SocialMediaAccount> socialMediaAccounts;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
    }

    /**
     * Creates the list on first use when the JSON left it out, so callers never get null. Because
     * the returned list is the profile's own field, adding to it changes the profile.
     */
    public ArrayList<SocialMediaAccount> getSocialMediaAccounts() {
        if (socialMediaAccounts == null) {
            socialMediaAccounts = new ArrayList<>();
        }
        return socialMediaAccounts;
    }
}
