/*
 * Holds four values (a text string, an event date, a location and an asking price) and passes them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * fields in the same order. CREATOR is the entry point the platform uses to rebuild an instance
 * from a parcel.
 */
package uk.co.taltevex.android.data.repository.model.listing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import uk.co.taltevex.android.data.repository.model.listings.AskingPrice;

public class CreateDescriptionResult implements Parcelable {

    private String smartText;
    private Date eventDate;
    private String location;
    private AskingPrice askingPrice;

    public AskingPrice getAskingPrice() {
        return askingPrice;
    }

    public void setAskingPrice(AskingPrice askingPrice) {
        this.askingPrice = askingPrice;
    }

    public String getSmartText() {
        return smartText;
    }

    public void setSmartText(String smartText) {
        this.smartText = smartText;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(Date eventDate) {
        this.eventDate = eventDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public CreateDescriptionResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.smartText);
        // A Date is stored as its epoch milliseconds, with -1 marking a null date; the constructor
        // turns -1 back into null rather than into a Date.
        dest.writeLong(this.eventDate != null ? this.eventDate.getTime() : -1);
        dest.writeString(this.location);
        dest.writeParcelable(this.askingPrice, flags);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so changing one side without
     * the other shifts every later read.
     */
    protected CreateDescriptionResult(Parcel in) {
        this.smartText = in.readString();
        long tmpEventDate = in.readLong();
        this.eventDate = tmpEventDate == -1 ? null : new Date(tmpEventDate);
        this.location = in.readString();
        // AskingPrice's class loader is passed so the nested parcelable can be found while
        // unmarshalling; a null price written by writeParcelable reads back as null.
        this.askingPrice = in.readParcelable(AskingPrice.class.getClassLoader());
    }

    public static final Parcelable.Creator<CreateDescriptionResult> CREATOR = new Parcelable.Creator<CreateDescriptionResult>() {
        @Override
        public CreateDescriptionResult createFromParcel(Parcel source) {
            return new CreateDescriptionResult(source);
        }

        @Override
        public CreateDescriptionResult[] newArray(int size) {
            return new CreateDescriptionResult[size];
        }
    };
}
