/*
 * Parcelable holder for a single comment total.
 */
package uk.co.taltevex.android.data.repository.model.post;

import android.os.Parcel;
import android.os.Parcelable;

public class Comments implements Parcelable {

    public static final Creator<Comments> CREATOR = new Creator<Comments>() {
        @Override
        public Comments createFromParcel(Parcel in) {
            return new Comments(in);
        }

        @Override
        public Comments[] newArray(int size) {
            return new Comments[size];
        }
    };

    private int total;

    public Comments() {
    }

    /**
     * Reads the one int that writeToParcel writes; a Comments made with the no-arg constructor and
     * never set writes 0.
     */
    protected Comments(Parcel in) {
        total = in.readInt();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the total goes into the parcel, so any new field must be written here and read in
        // the constructor at the same position.
        dest.writeInt(total);
    }
}
