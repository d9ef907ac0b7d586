/*
 * An image file with its content type, set through setters and carried through a Parcel. The class
 * has no getters, so callers can fill it but not read it back.
 */
package uk.co.taltevex.android.data.repository.model.listing;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    private String file;

    private String contentType;

    public Image() {
    }

    /**
     * Reads the two strings in the order writeToParcel writes them: file, then content type.
     * Changing the order in only one place would swap the values.
     */
    protected Image(Parcel in) {
        file = in.readString();
        contentType = in.readString();
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only these two strings, so any field added later must also be added to the Parcel
        // constructor.
        dest.writeString(file);
        dest.writeString(contentType);
    }
}
