/*
 * Parcelable presence status made of the last online time, the last offline time and a current
 * online flag. The two dates travel as epoch milliseconds, with -1 marking null, and the flag
 * travels as one byte.
 */
package uk.co.taltevex.android.data.repository.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ProfilePresence implements Parcelable {
    public static final Parcelable.Creator<ProfilePresence> CREATOR = new Parcelable.Creator<ProfilePresence>() {
        @Override
        public ProfilePresence createFromParcel(Parcel source) {
            return new ProfilePresence(source);
        }

        @Override
        public ProfilePresence[] newArray(int size) {
            return new ProfilePresence[size];
        }
    };
    private Date lastOnline;
    private Date lastOffline;
    private boolean online;

    public Date getLastOnline() {
        return lastOnline;
    }

    public void setLastOnline(Date lastOnline) {
        this.lastOnline = lastOnline;
    }

    public Date getLastOffline() {
        return lastOffline;
    }

    public void setLastOffline(Date lastOffline) {
        this.lastOffline = lastOffline;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example, a lastOnline of new Date(1000) writes 1000 and reads back as an equal Date;
        // a Date at exactly -1 ms reads back as null, since -1 is the null marker.
        dest.writeLong(this.lastOnline != null ? this.lastOnline.getTime() : -1);
        dest.writeLong(this.lastOffline != null ? this.lastOffline.getTime() : -1);
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
    }

    public ProfilePresence() {
    }

    /**
     * Reads lastOnline, then lastOffline, then the flag, which is the order writeToParcel uses;
     * swapping the two long reads would exchange the dates.
     */
    protected ProfilePresence(Parcel in) {
        long tmpLastOnline = in.readLong();
        this.lastOnline = tmpLastOnline == -1 ? null : new Date(tmpLastOnline);
        long tmpLastOffline = in.readLong();
        this.lastOffline = tmpLastOffline == -1 ? null : new Date(tmpLastOffline);
        this.online = in.readByte() != 0;
    }
}
