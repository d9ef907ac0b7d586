/*
 * Models an exchange state as a Gson-mapped enum name plus a list of description lines, and can
 * travel through an Android Parcel. getName substitutes UNKNOWN for a missing name, and
 * isBuyerState relies on that. The writer and the Parcel constructor share one order: the
 * description list first, then the name's ordinal, with -1 for null.
 */
package uk.co.taltevex.android.data.repository.model.exchange;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class State implements Parcelable {

    /**
     * The Parcel carries ordinals, so reordering or inserting constants changes which name a
     * parcelled value restores to; constants starting with B count as buyer states in
     * isBuyerState.
     */
    public enum ExchangeStateName {
        B_MAKE_AN_OFFER_INIT,
        B_MAKE_AN_OFFER_SELLER_CANCELLED_SALE,
        B_MAKE_AN_OFFER_BUYER_CANCELLED_SALE,
        B_MAKE_AN_OFFER_CANCELLED,
        B_MAKE_AN_OFFER_REJECTED,
        B_UPDATE_AN_OFFER,
        B_ACCEPTED_PAYNOW,
        B_ACCEPTED_AUTHORISE,
        B_ACCEPTED_CONFIRM,
        B_PAYMENT_SENT,
        B_PARTIALLY_REFUNDED,
        B_FULLY_REFUNDED,
        B_ACCEPTED_ERROR,
        B_LISTING_REMOVED,
        B_LISTING_REMOVED_AFTER_ACCEPT,
        B_LISTING_REMOVED_SELLER_SUSPENDED,
        B_LISTING_REMOVED_SELLER_SUSPENDED_AFTER_ACCEPT,
        B_SOLD_TO_OTHER,
        S_REMOVE,
        S_OFFERS,
        S_REMOVE_BUYER_CANCELLED_SALE,
        S_OFFERS_BUYER_CANCELLED_SALE,
        S_WAITING_PAYMENT,
        S_PAYMENT_RECEIVED,
        S_REFUNDED,
        S_LISTING_REMOVED,
        UNKNOWN}

    @SerializedName("name")
    @Expose
    private ExchangeStateName name;
    /**
     * Mapped from the JSON key desc, and stays null when that key is absent.
     */
    @SerializedName("desc")
    @Expose
    private ArrayList<String> description = null;


    /**
     * 
     * @return
     *     The description
     */
    public ArrayList<String> getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(ArrayList<String> description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The name, or UNKNOWN if none is set
     */
    public ExchangeStateName getName() {
        if (name == null){
            return ExchangeStateName.UNKNOWN;
        }
        else return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(ExchangeStateName name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(this.description);
        // Writes -1 for a null name so the reader can restore null instead of indexing the enum.
        parcel.writeInt(this.name == null ? -1 : this.name.ordinal());
    }

    public State() {
    }

    /**
     * Returns true if the state is a buyer state
     * @return true if the state is a buyer state
     */
    public boolean isBuyerState(){
        // Tests the first letter of the constant's name: B_ACCEPTED_PAYNOW gives 'B' and true,
        // S_OFFERS gives 'S' and false; a null name becomes UNKNOWN through getName, which also
        // yields true.
        return getName().name().charAt(0) == 'B' || getName().equals(ExchangeStateName.UNKNOWN);
    }

    protected State(Parcel parcel) {
        this.description = parcel.createStringArrayList();
        int tmpName = parcel.readInt();
        // Reverses the -1 sentinel; any other value indexes values(), so it must be a valid
        // ordinal.
        this.name = tmpName == -1 ? null : ExchangeStateName.values()[tmpName];
    }

    public static final Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel parcel) {
            return new State(parcel);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };
}
