/*
 * Carries the state of a listing being created or edited: a payload for a sale listing and one for
 * a wanted request, the image path and whether it changed, a text string, the listing id, two
 * venue suggestion lists and two SmartText values. Instances pass between Android components as a
 * Parcelable: writeToParcel writes the fields in a fixed order, the Parcel constructor reads them
 * back in that order, and the platform rebuilds them through CREATOR. Setters assign what they are
 * given without copying or checks, so callers share the lists and nested objects they pass in.
 */
package uk.co.taltevex.android.data.repository.model.listing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;

public class CreateListing implements Parcelable {


    private boolean imageModified;
    private String imagePath;
    private boolean isForSale;
    private CreateListingPOJO createListingPOJO;
    private CreateWantedPOJO createWantedPOJO;

    private String smartText;
    private String listingId;
    private ArrayList<SmartTag> venueNameSuggestions;
    private ArrayList<SmartTag> venueLocationSuggestions;
    /**
     * transient only keeps act and where out of Java serialization and reflection-based
     * serializers such as Gson; writeToParcel still writes both explicitly, so they survive a
     * parcel round trip.
     */
    private transient SmartText act;
    private transient SmartText where;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isForSale() {
        return isForSale;
    }

    public void setForSale(boolean forSale) {
        isForSale = forSale;
    }

    public CreateListingPOJO getCreateListingPOJO() {
        return createListingPOJO;
    }

    public void setCreateListingPOJO(CreateListingPOJO createListingPOJO) {
        this.createListingPOJO = createListingPOJO;
    }

    public String getSmartText() {
        return smartText;
    }

    public void setSmartText(String smartText) {
        this.smartText = smartText;
    }

    public ArrayList<SmartTag> getVenueNameSuggestions() {
        return venueNameSuggestions;
    }

    public void setVenueNameSuggestions(ArrayList<SmartTag> venueNameSuggestions) {
        this.venueNameSuggestions = venueNameSuggestions;
    }

    public ArrayList<SmartTag> getVenueLocationSuggestions() {
        return venueLocationSuggestions;
    }

    public void setVenueLocationSuggestions(ArrayList<SmartTag> venueLocationSuggestions) {
        this.venueLocationSuggestions = venueLocationSuggestions;
    }

    public boolean isImageModified() {
        return imageModified;
    }

    public void setImageModified(boolean imageModified) {
        this.imageModified = imageModified;
    }

    public SmartText getAct() {
        return act;
    }

    public void setAct(SmartText act) {
        this.act = act;
    }

    public SmartText getWhere() {
        return where;
    }

    public void setWhere(SmartText where) {
        this.where = where;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public CreateWantedPOJO getCreateWantedPOJO() {
        return createWantedPOJO;
    }

    public void setCreateWantedPOJO(CreateWantedPOJO createWantedPOJO) {
        this.createWantedPOJO = createWantedPOJO;
    }

    /**
     * Reports only the listing payload, the image path and the sale flag; the other fields are
     * left out of the text.
     */
    @Override
    public String toString() {
        return "CreateListing{" +
                "createListingPOJO=" + createListingPOJO +
                ", imagePath='" + imagePath + '\'' +
                ", isForSale=" + isForSale +
                '}';
    }

    public CreateListing() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested payloads go first, and either may be null, because writeParcelable records a
        // null marker that readParcelable turns back into null.
        dest.writeParcelable(this.createListingPOJO, flags);
        dest.writeParcelable(this.createWantedPOJO, flags);
        dest.writeString(this.imagePath);
        // Booleans travel as one byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.isForSale ? (byte) 1 : (byte) 0);
        dest.writeByte(this.imageModified ? (byte) 1 : (byte) 0);
        dest.writeString(this.smartText);
        dest.writeString(this.listingId);
        // writeTypedList writes a length and then each SmartTag. A null list is written as length
        // -1, which createTypedArrayList reads back as null, while an empty list comes back as a
        // new empty ArrayList.
        dest.writeTypedList(this.venueNameSuggestions);
        dest.writeTypedList(this.venueLocationSuggestions);
        dest.writeParcelable(this.act, flags);
        dest.writeParcelable(this.where, flags);
    }

    /**
     * Must read in exactly the order writeToParcel writes: both payloads, the image path, the two
     * flag bytes, the two strings, the two suggestion lists, then act and where. A new field has
     * to be added at the same position on both sides.
     */
    protected CreateListing(Parcel in) {
        this.createListingPOJO = in.readParcelable(CreateListingPOJO.class.getClassLoader());
        this.createWantedPOJO = in.readParcelable(CreateWantedPOJO.class.getClassLoader());
        this.imagePath = in.readString();
        this.isForSale = in.readByte() != 0;
        this.imageModified = in.readByte() != 0;
        this.smartText = in.readString();
        this.listingId = in.readString();
        // SmartTag.CREATOR rebuilds each element, so the lists come back as new ArrayList
        // instances rather than the ones that were set.
        this.venueNameSuggestions = in.createTypedArrayList(SmartTag.CREATOR);
        this.venueLocationSuggestions = in.createTypedArrayList(SmartTag.CREATOR);
        this.act = in.readParcelable(SmartText.class.getClassLoader());
        this.where = in.readParcelable(SmartText.class.getClassLoader());
    }

    public static final Parcelable.Creator<CreateListing> CREATOR = new Parcelable.Creator<CreateListing>() {
        @Override
        public CreateListing createFromParcel(Parcel source) {
            return new CreateListing(source);
        }

        @Override
        public CreateListing[] newArray(int size) {
            return new CreateListing[size];
        }
    };
}
