/*
 * Holds a Gson-mapped web view description made of type, href and doneRegex strings, and can be
 * carried in an Android Parcel. writeToParcel and the Parcel constructor use the same order, type
 * then href then doneRegex, so adding a field means changing both in step.
 */
package uk.co.taltevex.android.data.repository.model.exchange;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebView implements Parcelable {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("href")
    @Expose
    private String href;
    @SerializedName("doneRegex")
    @Expose
    private String doneRegex;

    /**
     *
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     *
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     *
     * @return
     *     The href
     */
    public String getHref() {
        return href;
    }

    /**
     *
     * @param href
     *     The href
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     *
     * @return
     *     The doneRegex
     */
    public String getDoneRegex() {
        return doneRegex;
    }

    /**
     *
     * @param doneRegex
     *     The Done Regex
     */
    public void setDoneRegex(String doneRegex) {
        this.doneRegex = doneRegex;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order must match the reads in the Parcel constructor; writeString accepts null, so
        // unset fields come back as null.
        parcel.writeString(this.type);
        parcel.writeString(this.href);
        parcel.writeString(this.doneRegex);
    }

    public WebView() {
    }

    protected WebView(Parcel parcel) {
        this.type = parcel.readString();
        this.href = parcel.readString();
        this.doneRegex = parcel.readString();
    }

    /**
     * Used by Parcel readers such as readParcelable to rebuild instances; newArray only allocates
     * an empty array of the given size.
     */
    public static final Creator<WebView> CREATOR = new Creator<WebView>() {
        @Override
        public WebView createFromParcel(Parcel parcel) {
            return new WebView(parcel);
        }

        @Override
        public WebView[] newArray(int size) {
            return new WebView[size];
        }
    };
}
