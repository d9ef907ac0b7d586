/*
 * Holds the payload for creating a sale listing and offers two ways to send it out: toHashMap
 * turns it into a field-name map through Gson, and the Parcelable methods move it between Android
 * components. The description lives in two fields. legacyDescription is kept locally and skipped
 * by Gson, while descriptionToSend is what Gson emits under the key description, and
 * setLegacyDescription writes both. The four smart fields are Gson JsonArray values, which the
 * parcel code stores as JSON text and reparses on read.
 */
package uk.co.taltevex.android.data.repository.model.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

import uk.co.taltevex.android.data.repository.model.listings.AskingPrice;
import uk.co.taltevex.android.data.repository.model.listings.Event;
import uk.co.taltevex.android.data.repository.model.listings.FaceValue;

public class CreateListingPOJO implements Parcelable {

    /**
     * transient keeps this field out of toHashMap's Gson output, but writeToParcel still writes
     * it.
     */
    private transient String legacyDescription;
    @SerializedName(value = "description")
    private String descriptionToSend = "desc";
    private Delivery delivery;
    private FaceValue faceValue;
    private AskingPrice askingPrice;
    private Image image;
    private Event event;
    private Date expiresAt;
    /**
     * Defaults to one ticket. toHashMap turns numbers into Double, so a quantity of 1 appears in
     * the map as 1.0.
     */
    private int ticketQuantity = 1;

    /**
     * These start as empty arrays, so the parcel and the Gson output hold an array here rather
     * than null.
     */
    private JsonArray smartAdditionalInfo = new JsonArray();
    private JsonArray smartDescription = new JsonArray();


    private JsonArray smartEvent;
    private JsonArray smartWhere;


    public CreateListingPOJO() {
    }

    public JsonArray getSmartEvent() {
        return smartEvent;
    }

    public void setSmartEvent(JsonArray smartEvent) {
        this.smartEvent = smartEvent;
    }

    public JsonArray getSmartWhere() {
        return smartWhere;
    }

    public void setSmartWhere(JsonArray smartWhere) {
        this.smartWhere = smartWhere;
    }

    public String getLegacyDescription() {
        return legacyDescription;
    }

    public void setLegacyDescription(String legacyDescription) {
        this.legacyDescription = legacyDescription;
        this.descriptionToSend = legacyDescription;
    }

    /**
     * Falls back to EITHER when unset, but only for callers of this getter. toHashMap and
     * writeToParcel read the field itself, so an unset delivery is left out of the map and is
     * parcelled as -1.
     */
    public Delivery getDelivery() {
        if (this.delivery == null) {
            return Delivery.EITHER;
        } else {
            return this.delivery;
        }
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public FaceValue getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(FaceValue faceValue) {
        this.faceValue = faceValue;
    }

    public AskingPrice getAskingPrice() {
        return askingPrice;
    }

    public void setAskingPrice(AskingPrice askingPrice) {
        this.askingPrice = askingPrice;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    public JsonArray getSmartAdditionalInfo() {
        return smartAdditionalInfo;
    }

    public void setSmartAdditionalInfo(JsonArray smartAdditionalInfo) {
        this.smartAdditionalInfo = smartAdditionalInfo;
    }

    public JsonArray getSmartDescription() {
        return smartDescription;
    }

    public void setSmartDescription(JsonArray smartDescription) {
        this.smartDescription = smartDescription;
    }

    /**
     * Serializes the object to a JsonElement tree and reads that tree back as a HashMap. Gson
     * leaves out null fields and the transient legacyDescription, and writes Delivery through its
     * SerializedName values, for example SEND for POST. Dates are printed with the given pattern,
     * which has no zone designator. Every number becomes a Double, and JsonArray fields become
     * Lists, so the two smart arrays that start empty still appear as empty lists.
     */
    public static HashMap<String, Object> toHashMap(CreateListingPOJO createListingPOJO) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create();

        Type mapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        return gson.fromJson(gson.toJsonTree(createListingPOJO), mapType);
    }

    public int getTicketQuantity() {
        return ticketQuantity;
    }

    public void setTicketQuantity(int ticketQuantity) {
        this.ticketQuantity = ticketQuantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.legacyDescription);
        dest.writeString(this.descriptionToSend);
        // Delivery is stored by ordinal (POST 0, MEET 1, EITHER 2), with -1 for null; the
        // constructor maps the ordinal back through Delivery.values(), so the writer and the
        // reader depend on the same constant order.
        dest.writeInt(this.delivery == null ? -1 : this.delivery.ordinal());
        dest.writeParcelable(this.faceValue, flags);
        dest.writeParcelable(this.askingPrice, flags);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.event, flags);
        // Dates are stored as epoch milliseconds, with -1 for null.
        dest.writeLong(this.expiresAt != null ? this.expiresAt.getTime() : -1);
        dest.writeInt(this.ticketQuantity);
        // JsonArray is not Parcelable, so the smart arrays travel as JSON text and are reparsed
        // on read.
        Gson gson = new Gson();
        dest.writeString(gson.toJson(smartDescription));
        dest.writeString(gson.toJson(smartAdditionalInfo));
        // These two arrays may be null. A null is written as a null string, which readString
        // returns as null, so the constructor skips parsing them.
        dest.writeString(smartEvent == null ? null : gson.toJson(smartEvent));
        dest.writeString(smartWhere == null ? null : gson.toJson(smartWhere));
    }

    /**
     * Reads in the same order writeToParcel writes, turning the enum ordinal, the -1 date marker
     * and the JSON strings back into their field types.
     */
    protected CreateListingPOJO(Parcel in) {
        this.legacyDescription = in.readString();
        this.descriptionToSend = in.readString();
        int tmpDelivery = in.readInt();
        // Indexes values() by the stored ordinal; for example, 1 becomes MEET and -1 becomes null.
        this.delivery = tmpDelivery == -1 ? null : Delivery.values()[tmpDelivery];
        this.faceValue = in.readParcelable(FaceValue.class.getClassLoader());
        this.askingPrice = in.readParcelable(AskingPrice.class.getClassLoader());
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.event = in.readParcelable(Event.class.getClassLoader());
        long tmpExpiresAt = in.readLong();
        this.expiresAt = tmpExpiresAt == -1 ? null : new Date(tmpExpiresAt);
        this.ticketQuantity = in.readInt();

        // getAsJsonArray needs a JSON array, so both smart fields are expected to be non-null
        // JsonArrays when written.
        JsonParser jsonParser = new JsonParser();
        this.smartDescription = jsonParser.parse(in.readString()).getAsJsonArray();
        this.smartAdditionalInfo = jsonParser.parse(in.readString()).getAsJsonArray();
        String tmpSmartEvent = in.readString();
        this.smartEvent = tmpSmartEvent == null ? null : jsonParser.parse(tmpSmartEvent).getAsJsonArray();
        String tmpSmartWhere = in.readString();
        this.smartWhere = tmpSmartWhere == null ? null : jsonParser.parse(tmpSmartWhere).getAsJsonArray();
    }

    public static final Parcelable.Creator<CreateListingPOJO> CREATOR = new Parcelable.Creator<CreateListingPOJO>() {
        @Override
        public CreateListingPOJO createFromParcel(Parcel source) {
            return new CreateListingPOJO(source);
        }

        @Override
        public CreateListingPOJO[] newArray(int size) {
            return new CreateListingPOJO[size];
        }
    };
}
