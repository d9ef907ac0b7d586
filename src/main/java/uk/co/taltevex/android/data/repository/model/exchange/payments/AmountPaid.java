/*
 * An amount paid with its currency, read by Gson from "amount" and "currency". For a Parcel, the
 * Double goes through writeValue and the Currency through its code string, and both may be null.
 */
package uk.co.taltevex.android.data.repository.model.exchange.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Currency;

public class AmountPaid implements Parcelable {

    public static final Creator<AmountPaid> CREATOR = new Creator<AmountPaid>() {
        @Override
        public AmountPaid createFromParcel(Parcel in) {
            return new AmountPaid(in);
        }

        @Override
        public AmountPaid[] newArray(int size) {
            return new AmountPaid[size];
        }
    };

    @SerializedName("amount")
    @Expose
    private Double amount;

    @SerializedName("currency")
    @Expose
    private Currency currency;

    public AmountPaid() {
    }

    /**
     * Reads in writeToParcel's order: the amount, then the currency code.
     */
    protected AmountPaid(Parcel in) {
        // readValue pairs with writeValue, which records a null amount as null. A missing amount
        // therefore comes back as null, not 0.
        amount = (Double) in.readValue(Double.class.getClassLoader());
        String tmpCurrency = in.readString();
        // Rebuilds the Currency from its code, so "GBP" becomes the same Currency instance. A null
        // code gives a null currency.
        currency = tmpCurrency == null ? null : Currency.getInstance(tmpCurrency);
    }

    public Double getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(amount);
        // Writes only the currency code, since the Currency itself is not Parcelable.
        dest.writeString(currency != null ? currency.getCurrencyCode() : null);
    }
}
