/*
 * Public profile of a user, mapped from JSON by Gson and also parcelable for passing between
 * Android components. Six strings are written to the parcel in a fixed order and read back by the
 * protected constructor in the same order. getFullName builds a display name from the first and
 * last names through a shared helper.
 */
package uk.co.taltevex.android.data.repository.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.utils.Helpers;

public class Public implements Parcelable {

    public static final Creator<Public> CREATOR = new Creator<Public>() {
        @Override
        public Public createFromParcel(Parcel in) {
            return new Public(in);
        }

        @Override
        public Public[] newArray(int size) {
            return new Public[size];
        }
    };

    /**
     * The serialized names pin the JSON keys, so Java fields can be renamed without changing the
     * wire format.
     */
    @SerializedName("userId")
    @Expose
    private String userId;

    @SerializedName("firstName")
    @Expose
    private String firstName;

    @SerializedName("lastName")
    @Expose
    private String lastName;

    @SerializedName("avatarUrl")
    @Expose
    private String avatarUrl;

    @SerializedName("location")
    @Expose
    private String location;

    @SerializedName("about")
    @Expose
    private String about;

    public Public() {
    }

    /**
     * The order must match writeToParcel exactly: userId, firstName, lastName, avatarUrl,
     * location, about. readString returns null for any string that was written as null.
     */
    protected Public(Parcel in) {
        userId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        avatarUrl = in.readString();
        location = in.readString();
        about = in.readString();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * about has no setter, so it is filled only from JSON or from a parcel.
     */
    public String getAbout() {
        return about;
    }

    /**
     * Computed on each call from the current first and last names; nothing is cached, so setter
     * changes take effect immediately.
     */
    public String getFullName() {
        return Helpers.joinNames(firstName, lastName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(avatarUrl);
        dest.writeString(location);
        dest.writeString(about);
    }
}
