/*
 * An offer made on an exchange. It holds the offer's state, amount and currency as strings, the
 * buyer's public profile, an optional payment and the action links. Gson fills it from JSON, and
 * Parcelable lets it be passed between screens. The Parcel constructor and writeToParcel handle
 * the same seven fields in the same order, and the two must stay in step.
 */
package uk.co.taltevex.android.data.repository.model.exchange;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.exchange.payments.Payment;
import uk.co.taltevex.android.data.repository.model.profile.Public;

public class Offer implements Parcelable {

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel in) {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("state")
    @Expose
    private String state;

    /**
     * Kept as a String exactly as the server sent it, so no parsing or rounding happens here.
     */
    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("buyerProfile")
    @Expose
    private Public buyerProfile;

    @SerializedName("payment")
    @Expose
    private Payment payment;

    /**
     * Links that GenericRequestPresenter.executeLink can run against the server.
     */
    @SerializedName("links")
    @Expose
    private ArrayList<Link> links;

    public Offer() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: id, state, amount, currency, buyer,
     * payment, links. Swapping any two would pair each value with the wrong field.
     */
    protected Offer(Parcel in) {
        id = in.readString();
        state = in.readString();
        amount = in.readString();
        currency = in.readString();
        // Uses each nested class's own loader so that its CREATOR can be found when unparcelling.
        buyerProfile = in.readParcelable(Public.class.getClassLoader());
        payment = in.readParcelable(Payment.class.getClassLoader());
        // Pairs with writeTypedList. Each Link is rebuilt through Link.CREATOR, with no class name
        // stored per item.
        links = in.createTypedArrayList(Link.CREATOR);
    }

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public Public getBuyerProfile() {
        return buyerProfile;
    }

    public Payment getPayment() {
        return payment;
    }

    public ArrayList<Link> getLinks() {
        return links;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(state);
        dest.writeString(amount);
        dest.writeString(currency);
        dest.writeParcelable(buyerProfile, flags);
        dest.writeParcelable(payment, flags);
        dest.writeTypedList(links);
    }
}
