/*
 * Phone number split into a country code and a local number, written to and read from a parcel in
 * that order.
 */
package uk.co.taltevex.android.data.repository.model.registration;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileNumber implements Parcelable {

    public static final Creator<MobileNumber> CREATOR = new Creator<MobileNumber>() {
        @Override
        public MobileNumber createFromParcel(Parcel in) {
            return new MobileNumber(in);
        }

        @Override
        public MobileNumber[] newArray(int size) {
            return new MobileNumber[size];
        }
    };

    /**
     * The country code has no getter; it is reachable only through getFullMobileNumber.
     */
    private String countryCode;

    private String number;

    public MobileNumber() {
    }

    public MobileNumber(String countryCode, String number) {
        this.countryCode = countryCode;
        this.number = number;
    }

    /**
     * Reads the country code before the number, matching writeToParcel.
     */
    protected MobileNumber(Parcel in) {
        countryCode = in.readString();
        number = in.readString();
    }

    public String getNumber() {
        return number;
    }

    /**
     * Concatenates the two parts with no separator: country code "+44" and number "1234567890"
     * give "+441234567890". A null part is rendered as the text "null".
     */
    public String getFullMobileNumber() {
        return countryCode + number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(number);
    }
}
