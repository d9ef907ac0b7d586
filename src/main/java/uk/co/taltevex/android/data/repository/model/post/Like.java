/*
 * A like on a post: the liking user's public profile and two timestamps, made parcelable so it can
 * be passed between Android components. The profile is written as a nested Parcelable, then each
 * date as a long with -1 standing for null. The protected constructor reads the three values back
 * in that order.
 */
package uk.co.taltevex.android.data.repository.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import uk.co.taltevex.android.data.repository.model.profile.Public;

public class Like implements Parcelable {

    public static final Creator<Like> CREATOR = new Creator<Like>() {
        @Override
        public Like createFromParcel(Parcel in) {
            return new Like(in);
        }

        @Override
        public Like[] newArray(int size) {
            return new Like[size];
        }
    };

    private Public userPublicProfile;

    private Date createdAt;

    private Date updatedAt;

    public Like() {
    }

    protected Like(Parcel in) {
        // Uses Public's class loader so the nested Parcelable can be rebuilt; a null profile
        // written by writeParcelable reads back as null.
        userPublicProfile = in.readParcelable(Public.class.getClassLoader());
        // Each date is read as epoch milliseconds, and -1 restores a null date.
        long tmpCreatedAt = in.readLong();
        createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpUpdatedAt = in.readLong();
        updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
    }

    public Public getUserPublicProfile() {
        return userPublicProfile;
    }

    public void setUserPublicProfile(Public userPublicProfile) {
        this.userPublicProfile = userPublicProfile;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userPublicProfile, flags);
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
        dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1L);
    }
}
