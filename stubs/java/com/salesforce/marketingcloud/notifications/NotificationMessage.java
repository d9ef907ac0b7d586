// Stand-in for Marketing Cloud's NotificationMessage (the SDK is not served): the Parcelable message of an opened push.
package com.salesforce.marketingcloud.notifications;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationMessage implements Parcelable {

    public static final Parcelable.Creator<NotificationMessage> CREATOR = new Parcelable.Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in.readString());
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };

    /**
     * Only the url is kept and parcelled here, while Marketing Cloud's message also carries the
     * alert text, title and other payload fields.
     */
    private final String url;

    NotificationMessage(String url) {
        this.url = url;
    }

    public String url() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
    }
}
