/*
 * Holds the payload for creating a wanted request: a description, an image, a delivery choice,
 * expiry and event dates, and three JsonArray fields. toHashMap converts it into a field-name map
 * through Gson, and the Parcelable methods pass it between Android components. Unlike the sale
 * payload, the getter here has no delivery default. The smart fields are written as JSON text,
 * with a null array written as the text null.
 */
package uk.co.taltevex.android.data.repository.model.listing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

public class CreateWantedPOJO implements Parcelable {

    private String description;
    private Image image;
    private Delivery delivery;
    private Date expiresAt;
    private Date eventDateTime;
    /**
     * smartDescription and smartEvent start as empty arrays, while smartAdditionalInfo starts
     * null; the parcel reader accepts JSON null only for smartAdditionalInfo and smartEvent.
     */
    private JsonArray smartDescription = new JsonArray();
    private JsonArray smartAdditionalInfo;
    private JsonArray smartEvent = new JsonArray();

    public CreateWantedPOJO() {
    }

    public JsonArray getSmartEvent() {
        return smartEvent;
    }

    public void setSmartEvent(JsonArray smartEvent) {
        this.smartEvent = smartEvent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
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

    public Date getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public Date getEventDateTime() {
        return eventDateTime;
    }

    public void setEventDateTime(Date eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    @Override
    public String toString() {
        return "CreateListingPOJO{" +
                "description='" + description + '\'' +
                ", image=" + image +
                '}';
    }

    /**
     * Does the same conversion as the sale payload. Gson drops null fields, prints Dates with the
     * pattern, writes Delivery by its SerializedName value, turns numbers into Double and turns
     * JsonArrays into Lists. An empty smartEvent or smartDescription still appears as an empty
     * list.
     */
    public static HashMap<String, Object> toHashMap(CreateWantedPOJO createWantedPOJO) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create();

        Type mapType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        return gson.fromJson(gson.toJsonTree(createWantedPOJO), mapType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        // Gson.toJson turns a null JsonArray into the text null rather than a null string, which
        // is why the reader checks isJsonNull instead of testing for a null string.
        Gson gson = new Gson();
        dest.writeString(gson.toJson(smartAdditionalInfo));
        dest.writeString(gson.toJson(smartDescription));
        // The write order differs from the field declaration order, and the constructor follows it
        // exactly: description, additional info, description array, image, expiry, delivery, event
        // date, event array.
        dest.writeParcelable(this.image, flags);
        dest.writeLong(this.expiresAt != null ? this.expiresAt.getTime() : -1);
        // Delivery is stored by ordinal with -1 for null, and both dates as epoch milliseconds
        // with -1 for null.
        dest.writeInt(this.delivery == null ? -1 : this.delivery.ordinal());
        dest.writeLong(this.eventDateTime != null ? this.eventDateTime.getTime() : -1);
        dest.writeString(gson.toJson(smartEvent));
    }

    protected CreateWantedPOJO(Parcel in) {
        this.description = in.readString();

        JsonParser jsonParser = new JsonParser();
        // smartAdditionalInfo has no default and is written as "null" when unset
        JsonElement additionalInfo = jsonParser.parse(in.readString());
        this.smartAdditionalInfo = additionalInfo.isJsonNull() ? null : additionalInfo.getAsJsonArray();
        // smartDescription starts as an empty array, so it is expected to be an array here and
        // is parsed without a null check.
        this.smartDescription = jsonParser.parse(in.readString()).getAsJsonArray();

        this.image = in.readParcelable(Image.class.getClassLoader());
        long tmpExpiresAt = in.readLong();
        this.expiresAt = tmpExpiresAt == -1 ? null : new Date(tmpExpiresAt);
        int tmpDelivery = in.readInt();
        this.delivery = tmpDelivery == -1 ? null : Delivery.values()[tmpDelivery];
        long tmpEventDateTime = in.readLong();
        this.eventDateTime = tmpEventDateTime == -1 ? null : new Date(tmpEventDateTime);
        JsonElement event = jsonParser.parse(in.readString());
        // A smartEvent that was set to null before writing comes back null here, not as its
        // empty-array default.
        this.smartEvent = event.isJsonNull() ? null : event.getAsJsonArray();
    }

    public static final Parcelable.Creator<CreateWantedPOJO> CREATOR = new Parcelable.Creator<CreateWantedPOJO>() {
        @Override
        public CreateWantedPOJO createFromParcel(Parcel source) {
            return new CreateWantedPOJO(source);
        }

        @Override
        public CreateWantedPOJO[] newArray(int size) {
            return new CreateWantedPOJO[size];
        }
    };
}
