/*
 * Represents a listing's asking price as its own Price subtype. Fields, construction and the
 * parcel format are all delegated to Price, and its own CREATOR makes a Parcel rebuild an
 * AskingPrice rather than a plain Price.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import android.os.Parcel;
import android.os.Parcelable;

public class AskingPrice extends Price {

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    public AskingPrice() {
        super();
    }

    protected AskingPrice(Parcel input) {
        super(input);
    }

    public AskingPrice(double amount, String currencyCode){
        super(amount, currencyCode);
    }

    public static final Parcelable.Creator<AskingPrice> CREATOR = new Parcelable.Creator<AskingPrice>() {

        @Override
        public AskingPrice createFromParcel(Parcel source) {
            return new AskingPrice(source);
        }

        @Override
        public AskingPrice[] newArray(int size) {
            return new AskingPrice[size];
        }
    };


    public int describeContents() {
        return 0;
    }

}
