/*
 * Wraps one listing Data and carries it through a Parcel by nesting it with writeParcelable.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import android.os.Parcel;
import android.os.Parcelable;

public class ListingResponse  implements Parcelable {

    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeParcelable(data, flags);
    }

    protected ListingResponse(Parcel input) {
        // Reads the nested Data with Data's class loader. A null written on the other side comes
        // back as null, and there are no other fields to read.
        data = input.readParcelable(Data.class.getClassLoader());
    }

    public static final Parcelable.Creator<ListingResponse> CREATOR = new Parcelable.Creator<ListingResponse>() {

        @Override
        public ListingResponse createFromParcel(Parcel source) {
            return new ListingResponse(source);
        }

        @Override
        public ListingResponse[] newArray(int size) {
            return new ListingResponse[size];
        }
    };


    public int describeContents() {
        return 0;
    }
}
