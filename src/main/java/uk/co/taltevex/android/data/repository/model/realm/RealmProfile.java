/*
 * Realm-persisted copy of a user profile, with banner, membership date and online state in
 * addition to what the public profile carries. convertToPublicProfile builds a fresh Public from
 * the stored values.
 */
package uk.co.taltevex.android.data.repository.model.realm;

import io.realm.RealmObject;

import uk.co.taltevex.android.data.repository.model.profile.Public;

public class RealmProfile extends RealmObject {

    private String userId;

    private String firstName;

    private String lastName;

    private String avatarUrl;

    private String bannerUrl;

    private String location;

    private String memberSince;

    /**
     * Defaults to false until setOnline is called.
     */
    private boolean online;

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMemberSince(String memberSince) {
        this.memberSince = memberSince;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Copies the user id, names, avatar URL and location. bannerUrl, memberSince and online are
     * dropped, and the result's about stays null because Public has no setter for it.
     */
    public Public convertToPublicProfile() {
        Public publicProfile = new Public();
        publicProfile.setUserId(userId);
        publicProfile.setFirstName(firstName);
        publicProfile.setLastName(lastName);
        publicProfile.setAvatarUrl(avatarUrl);
        publicProfile.setLocation(location);
        return publicProfile;
    }
}
