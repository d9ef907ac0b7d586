/*
 * A completed payment on an offer: the amount paid, when it was made, the transaction id, the
 * payee and the shipping address. Gson fills it from JSON, and it travels inside an Offer Parcel.
 * The nested Payee and ShipToAddress classes each hold one string and parcel it the same way. The
 * Parcel constructor and writeToParcel must keep the same field order: amount, date, transaction
 * id, payee, address.
 */
package uk.co.taltevex.android.data.repository.model.exchange.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Payment implements Parcelable {

    public static final Creator<Payment> CREATOR = new Creator<Payment>() {
        @Override
        public Payment createFromParcel(Parcel in) {
            return new Payment(in);
        }

        @Override
        public Payment[] newArray(int size) {
            return new Payment[size];
        }
    };

    @SerializedName("amountPaid")
    @Expose
    private AmountPaid amountPaid;

    @SerializedName("createdAt")
    @Expose
    private Date createdAt;

    /**
     * Stored and returned as received, with no format checks.
     */
    @SerializedName("payPalTransactionId")
    @Expose
    private String payPalTransactionId;

    @SerializedName("payee")
    @Expose
    private Payee payee;

    @SerializedName("shipToAddress")
    @Expose
    private ShipToAddress shipToAddress;

    public Payment() {
    }

    /**
     * Mirrors writeToParcel field by field. If a new field is added in only one of the two places,
     * every later field is read from the wrong position.
     */
    protected Payment(Parcel in) {
        amountPaid = in.readParcelable(AmountPaid.class.getClassLoader());
        // A Date is not written directly, so it travels as epoch milliseconds with -1 standing for
        // null. Example: a null createdAt is written as -1L and read back as null, while a date at
        // 1000 ms comes back as new Date(1000).
        long tmpCreatedAt = in.readLong();
        createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        payPalTransactionId = in.readString();
        payee = in.readParcelable(Payee.class.getClassLoader());
        shipToAddress = in.readParcelable(ShipToAddress.class.getClassLoader());
    }

    public AmountPaid getAmountPaid() {
        return amountPaid;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getPayPalTransactionId() {
        return payPalTransactionId;
    }

    public Payee getPayee() {
        return payee;
    }

    public ShipToAddress getShipToAddress() {
        return shipToAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the one the Parcel constructor reads back.
        dest.writeParcelable(amountPaid, flags);
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
        dest.writeString(payPalTransactionId);
        dest.writeParcelable(payee, flags);
        dest.writeParcelable(shipToAddress, flags);
    }

    /**
     * The payment's receiver, carrying only the receiverId string from JSON and through a Parcel.
     */
    public static class Payee implements Parcelable {

        public static final Creator<Payee> CREATOR = new Creator<Payee>() {
            @Override
            public Payee createFromParcel(Parcel in) {
                return new Payee(in);
            }

            @Override
            public Payee[] newArray(int size) {
                return new Payee[size];
            }
        };

        @SerializedName("receiverId")
        @Expose
        private String receiverId;

        /**
         * Needed by Gson and by callers that build an empty payee.
         */
        public Payee() {
        }

        protected Payee(Parcel in) {
            receiverId = in.readString();
        }

        public String getReceiverId() {
            return receiverId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(receiverId);
        }
    }

    /**
     * Shipping destination, held only as the single formatted address string.
     */
    public static class ShipToAddress implements Parcelable {

        public static final Creator<ShipToAddress> CREATOR = new Creator<ShipToAddress>() {
            @Override
            public ShipToAddress createFromParcel(Parcel in) {
                return new ShipToAddress(in);
            }

            @Override
            public ShipToAddress[] newArray(int size) {
                return new ShipToAddress[size];
            }
        };

        @SerializedName("formattedAddress")
        @Expose
        private String formattedAddress;

        public ShipToAddress() {
        }

        /**
         * Reads the one string that writeToParcel writes, so a null address stays null.
         */
        protected ShipToAddress(Parcel in) {
            formattedAddress = in.readString();
        }

        public String getFormattedAddress() {
            return formattedAddress;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(formattedAddress);
        }
    }
}
