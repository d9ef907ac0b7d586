/*
 * Holds an event date and location that can be passed through an Android Parcel. The parcel
 * constructor reads back exactly what writeToParcel wrote, in the same order.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Event implements Parcelable {

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    private Date dateTime;

    private String location;

    public Event() {
    }

    /**
     * Reads the long first and the string second, matching writeToParcel; -1 is the marker for a
     * null date.
     */
    protected Event(Parcel in) {
        long tmpDateTime = in.readLong();
        dateTime = tmpDateTime == -1 ? null : new Date(tmpDateTime);
        location = in.readString();
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1L so the long slot is always present and the read order
        // stays aligned with the constructor.
        dest.writeLong(dateTime != null ? dateTime.getTime() : -1L);
        dest.writeString(location);
    }
}
