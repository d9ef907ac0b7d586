/*
 * Represents a listing's face value as its own Price subtype. Construction, fields and the parcel
 * format all come from Price, while its CREATOR makes an unparcelled object come back as a
 * FaceValue.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceValue extends Price implements Parcelable {

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    public FaceValue() {
        super();
    }

    protected FaceValue(Parcel input) {
        super(input);
    }

    public FaceValue(double amount, String currencyCode){
        super(amount, currencyCode);
    }

    /**
     * readParcelable finds this field by reflection on the written class name.
     */
    public static final Parcelable.Creator<FaceValue> CREATOR = new Parcelable.Creator<FaceValue>() {

        @Override
        public FaceValue createFromParcel(Parcel source) {
            return new FaceValue(source);
        }

        @Override
        public FaceValue[] newArray(int size) {
            return new FaceValue[size];
        }
    };


    public int describeContents() {
        return 0;
    }

}
