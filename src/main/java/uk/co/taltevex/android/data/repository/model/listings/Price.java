/*
 * Abstract amount-and-currency value that writes a double and then a string through a Parcel.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Concrete subclasses must supply describeContents and a CREATOR, since neither is defined here.
 */
public abstract class Price implements Parcelable {

    private double amount;

    private String currencyCode;

    public Price() {
    }

    public Price(double amount, String currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    /**
     * Reads the amount first and the currency code second, matching writeToParcel; a subclass
     * reads its own fields after this super call.
     */
    protected Price(Parcel in) {
        amount = in.readDouble();
        currencyCode = in.readString();
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(amount);
        out.writeString(currencyCode);
    }
}
