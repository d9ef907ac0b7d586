/*
 * Wraps a single Data value so it can pass between Android components as a Parcelable. The only
 * declared constructor reads from a parcel, so outside this package and its subclasses an instance
 * is built through CREATOR.
 */
package uk.co.taltevex.android.data.repository.model.listing;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.taltevex.android.data.repository.model.listings.Data;

public class CreatedListingResponse implements Parcelable {

    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null data is written as a null marker and reads back as null.
        dest.writeParcelable(this.data, flags);
    }

    protected CreatedListingResponse(Parcel in) {
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Parcelable.Creator<CreatedListingResponse> CREATOR = new Parcelable.Creator<CreatedListingResponse>() {
        @Override
        public CreatedListingResponse createFromParcel(Parcel source) {
            return new CreatedListingResponse(source);
        }

        @Override
        public CreatedListingResponse[] newArray(int size) {
            return new CreatedListingResponse[size];
        }
    };
}
