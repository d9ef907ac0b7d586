/*
 * Carries one smartie: optional coordinates, a type, a timestamp, an asking price and a user id.
 * Gson fills it from JSON through the empty constructor, and it moves between Android components
 * as a Parcelable through CREATOR and the Parcel constructor. writeToParcel and that constructor
 * must handle the fields in the same order and with the same encoding, since a Parcel holds no
 * field names.
 */
package uk.co.taltevex.android.data.repository.model.smarttext;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Smartie implements Parcelable {

    public Smartie(){
        // Empty constructor for Gson Deserialisation
    }

    @Expose
    @SerializedName("pop")
    private Long pop;
    @Expose
    @SerializedName("lat")
    private Double lat;
    @Expose
    @SerializedName("lng")
    private Double lng;
    @Expose
    @SerializedName("type")
    private SmartieType type;
    @SerializedName("timeStamp")
    private Date timeStamp;
    @Expose
    @SerializedName("askingPriceEachCurrency")
    private String askingPriceEachCurrency;
    /**
     * A primitive, so it reads as 0.0 when the JSON omits it, unlike the nullable boxed fields
     * above.
     */
    @Expose
    @SerializedName("askingPriceEachValue")
    private double askingPriceEachValue;
    @Expose
    @SerializedName("userId")
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public Long getPop() {
        return pop;
    }

    public void setPop(Long pop) {
        this.pop = pop;
    }

    public Double getLat() {
        return lat;
    }

    public String getAskingPriceEachCurrency() {
        return askingPriceEachCurrency;
    }

    public void setAskingPriceEachCurrency(String askingPriceEachCurrency) {
        this.askingPriceEachCurrency = askingPriceEachCurrency;
    }

    public double getAskingPriceEachValue() {
        return askingPriceEachValue;
    }

    public void setAskingPriceEachValue(double askingPriceEachValue) {
        this.askingPriceEachValue = askingPriceEachValue;
    }

    public static Parcelable.Creator<Smartie> getCREATOR() {
        return CREATOR;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }
    
    /**
     * Never returns null, so callers can switch on the result; a missing type, or a JSON name Gson
     * could not match to a constant, comes back as UNKNOWN.
     */
    public SmartieType getType() {
        if(type != null) {
            return type;
        } else {
            return SmartieType.UNKNOWN;
        }
    }

    public void setType(SmartieType type) {
        this.type = type;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each boxed value with its kind, so a null pop, lat or lng is written and
        // read back as null.
        dest.writeValue(this.pop);
        dest.writeValue(this.lat);
        dest.writeValue(this.lng);
        // The type travels as its ordinal, with -1 for null, so reordering the SmartieType
        // constants changes how parcels decode; for example, DATE is written as 1 and read back as
        // values()[1]. A null timestamp is likewise written as -1.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeLong(this.timeStamp != null ? this.timeStamp.getTime() : -1);
        dest.writeString(this.askingPriceEachCurrency);
        dest.writeDouble(this.askingPriceEachValue);
        dest.writeString(this.userId);
    }

    protected Smartie(Parcel in) {
        this.pop = (Long) in.readValue(Long.class.getClassLoader());
        this.lat = (Double) in.readValue(Double.class.getClassLoader());
        this.lng = (Double) in.readValue(Double.class.getClassLoader());
        int tmpType = in.readInt();
        // Inverse of the ordinal and -1 encodings in writeToParcel; every read here must follow
        // the order of the writes there, step for step.
        this.type = tmpType == -1 ? null : SmartieType.values()[tmpType];
        long tmpTimeStamp = in.readLong();
        this.timeStamp = tmpTimeStamp == -1 ? null : new Date(tmpTimeStamp);
        this.askingPriceEachCurrency = in.readString();
        this.askingPriceEachValue = in.readDouble();
        this.userId = in.readString();
    }

    public static final Creator<Smartie> CREATOR = new Creator<Smartie>() {
        @Override
        public Smartie createFromParcel(Parcel source) {
            return new Smartie(source);
        }

        @Override
        public Smartie[] newArray(int size) {
            return new Smartie[size];
        }
    };
}
