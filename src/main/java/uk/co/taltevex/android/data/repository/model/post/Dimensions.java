/*
 * Width and height, kept as strings and passed through an Android Parcel in width-then-height
 * order.
 */
package uk.co.taltevex.android.data.repository.model.post;

import android.os.Parcel;
import android.os.Parcelable;

public class Dimensions implements Parcelable {

    public static final Creator<Dimensions> CREATOR = new Creator<Dimensions>() {
        @Override
        public Dimensions createFromParcel(Parcel in) {
            return new Dimensions(in);
        }

        @Override
        public Dimensions[] newArray(int size) {
            return new Dimensions[size];
        }
    };

    /**
     * These are stored as strings rather than numbers, so callers parse them before doing
     * arithmetic; null is carried through the parcel unchanged.
     */
    private String width;

    private String height;

    public Dimensions() {
    }

    public Dimensions(String width, String height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Must read width before height because writeToParcel writes them in that order; swapping one
     * side would exchange the two values.
     */
    protected Dimensions(Parcel in) {
        width = in.readString();
        height = in.readString();
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(width);
        dest.writeString(height);
    }
}
