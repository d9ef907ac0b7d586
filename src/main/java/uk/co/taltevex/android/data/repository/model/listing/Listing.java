/*
 * Holds a ticket listing as plain strings, covering image URI, description, face value and asking
 * prices, currency, delivery, location, event and expiry dates, the value set through
 * setTicketImageBase64 and a description string, plus a nullable Boolean flag. It passes between
 * Android components as a Parcelable, with writeToParcel and the Parcel constructor walking the
 * fields in the same order. No field is parsed or checked here, so prices and dates keep whatever
 * text the caller set.
 */
package uk.co.taltevex.android.data.repository.model.listing;

import android.os.Parcel;
import android.os.Parcelable;

public class Listing implements Parcelable {
    private String ticketImageUri;
    private String ticketDescription;
    private String faceValuePrice;
    private String askingPrice;
    private String ticketCurrency;
    private String delivery;
    /**
     * A Boolean rather than a boolean so the flag can stay unset; getFlag reports an unset flag as
     * false.
     */
    private Boolean flag;
    private String bitmapConvertedToBase64;
    private String eventLocation;
    private String eventDateTime;
    private String expiresAt;

    private String smartDescription;

    public Listing() {
    }

    public String getTicketImageUri() {
        return ticketImageUri;
    }

    public void setTicketImageUri(String ticketImageUri) {
        this.ticketImageUri = ticketImageUri;
    }

    public String getTicketDescription() {
        return ticketDescription;
    }

    public void setTicketDescription(String ticketDescription) {
        this.ticketDescription = ticketDescription;
    }

    public String getFaceValuePrice() {
        return faceValuePrice;
    }

    public void setFaceValuePrice(String faceValuePrice) {
        this.faceValuePrice = faceValuePrice;
    }

    public String getAskingPrice() {
        return askingPrice;
    }

    public void setAskingPrice(String askingPrice) {
        this.askingPrice = askingPrice;
    }

    public String getTicketCurrency() {
        return ticketCurrency;
    }

    public void setTicketCurrency(String ticketCurrency) {
        this.ticketCurrency = ticketCurrency;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    /**
     * Boolean.TRUE.equals avoids unboxing a null, so an unset flag returns false instead of
     * throwing.
     */
    public boolean getFlag() {
        return Boolean.TRUE.equals(flag);
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setTicketImageBase64(String bitmapConvertedToBase64) {
        this.bitmapConvertedToBase64 = bitmapConvertedToBase64;
    }

    /**
     * Returns the value stored by setTicketImageBase64 in bitmapConvertedToBase64.
     */
    public String geTicketImageBase64() {
        return bitmapConvertedToBase64;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public String getEventDateTime() {
        return eventDateTime;
    }

    public void setEventDateTime(String eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }

    public String getSmartDescription() {
        return smartDescription;
    }

    public void setSmartDescription(String smartDescription) {
        this.smartDescription = smartDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ticketImageUri);
        dest.writeString(this.ticketDescription);
        dest.writeString(this.faceValuePrice);
        dest.writeString(this.askingPrice);
        dest.writeString(this.ticketCurrency);
        dest.writeString(this.delivery);
        // writeValue tags the value with its type, so a null flag survives the trip; readValue
        // returns either the Boolean or null, which is what the cast expects.
        dest.writeValue(this.flag);
        dest.writeString(this.bitmapConvertedToBase64);
        dest.writeString(this.eventLocation);
        dest.writeString(this.eventDateTime);
        dest.writeString(this.expiresAt);
        dest.writeString(this.smartDescription);
    }

    /**
     * Reads every field in writeToParcel's order. The twelve values are positional, so inserting a
     * field on only one side misaligns every value after it.
     */
    protected Listing(Parcel in) {
        this.ticketImageUri = in.readString();
        this.ticketDescription = in.readString();
        this.faceValuePrice = in.readString();
        this.askingPrice = in.readString();
        this.ticketCurrency = in.readString();
        this.delivery = in.readString();
        this.flag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.bitmapConvertedToBase64 = in.readString();
        this.eventLocation = in.readString();
        this.eventDateTime = in.readString();
        this.expiresAt = in.readString();
        this.smartDescription = in.readString();
    }

    public static final Parcelable.Creator<Listing> CREATOR = new Parcelable.Creator<Listing>() {
        @Override
        public Listing createFromParcel(Parcel source) {
            return new Listing(source);
        }

        @Override
        public Listing[] newArray(int size) {
            return new Listing[size];
        }
    };
}
