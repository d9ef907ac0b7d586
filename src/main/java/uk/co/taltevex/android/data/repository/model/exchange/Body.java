/*
 * Parcelable with no fields. Nothing is written or read, so every instance crosses a Parcel as an
 * empty object.
 */
package uk.co.taltevex.android.data.repository.model.exchange;

import android.os.Parcel;
import android.os.Parcelable;

public class Body implements Parcelable {

    public static final Creator<Body> CREATOR = new Creator<Body>() {
        @Override
        public Body createFromParcel(Parcel in) {
            return new Body(in);
        }

        @Override
        public Body[] newArray(int size) {
            return new Body[size];
        }
    };

    public Body() {
    }

    /**
     * Reads nothing, to match writeToParcel. A field added later must be written and read in the
     * same order in both places.
     */
    protected Body(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
