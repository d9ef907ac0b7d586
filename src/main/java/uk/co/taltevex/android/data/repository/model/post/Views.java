/*
 * Holds a post's view total and whether the current user has viewed it, parcelled as an int
 * followed by a byte. It has only setters for changing state, and Post reads only its total.
 */
package uk.co.taltevex.android.data.repository.model.post;

import android.os.Parcel;
import android.os.Parcelable;

public class Views implements Parcelable {

    public static final Creator<Views> CREATOR = new Creator<Views>() {
        @Override
        public Views createFromParcel(Parcel in) {
            return new Views(in);
        }

        @Override
        public Views[] newArray(int size) {
            return new Views[size];
        }
    };
    private int total = 0;
    private boolean byMe = false;

    public Views() {
    }

    /**
     * Reads total before byMe, the reverse of Likes' order, which matches this class's
     * writeToParcel.
     */
    protected Views(Parcel in) {
        total = in.readInt();
        byMe = in.readByte() != 0;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isByMe() {
        return byMe;
    }

    public void setByMe(boolean byMe) {
        this.byMe = byMe;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeByte((byte) (byMe ? 1 : 0));
    }
}
