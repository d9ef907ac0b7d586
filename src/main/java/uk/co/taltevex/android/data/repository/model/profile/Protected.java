/*
 * Protected section of a profile as mapped by Gson: a type, about text, interests, social media
 * accounts, presence and role names. interests and socialMediaAccounts start empty rather than
 * null, while presence and roles have no initializer and no @Expose. getRolesEnum turns the role
 * strings into Role constants through Role.findRole.
 */
package uk.co.taltevex.android.data.repository.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.taltevex.android.data.repository.model.user.SocialMediaAccount;

public class Protected {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("about")
    @Expose
    private String about;
    @SerializedName("interests")
    @Expose
    private String[] interests = new String[0];
    /**
     * Declared as ArrayList, so Gson builds that concrete list type for the field.
     */
    @SerializedName("socialMediaAccounts")
    @Expose
    private ArrayList<SocialMediaAccount> socialMediaAccounts = new ArrayList<>();
    @SerializedName("presence")
    private ProfilePresence presence;
    @SerializedName("roles")
    private List<String> roles;

    /**
     * Covers only type, about and interests.
     */
    @Override
    public String toString() {
        return "Protected{" +
                "type='" + type + '\'' +
                ", about='" + about + '\'' +
                ", interests=" + Arrays.toString(interests) +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String[] getInterests() {
        return interests;
    }

    public void setInterests(String[] interests) {
        this.interests = interests;
    }

    public ArrayList<SocialMediaAccount> getSocialMediaAccounts() {
        return socialMediaAccounts;
    }

    public void setSocialMediaAccounts(ArrayList<SocialMediaAccount> socialMediaAccounts) {
        this.socialMediaAccounts = socialMediaAccounts;
    }

    public ProfilePresence getPresence() {
        return presence;
    }

    public void setPresence(ProfilePresence presence) {
        this.presence = presence;
    }

    public List<String> getRoles() {
        return roles;
    }

    /**
     * Names that match no constant get null from findRole and are dropped, so the result can be
     * shorter than roles; for example, ["admin", "guest"] gives [admin], and "Admin" is dropped as
     * well.
     */
    public List<Role> getRolesEnum() {
        List<Role> roleList = new ArrayList<>();
        for (String role : roles) {
            Role enumRole = Role.findRole(role);
            if (enumRole != null) {
                roleList.add(enumRole);
            }
        }
        return roleList;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
}
