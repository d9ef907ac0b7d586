package uk.co.taltevex.android.data.repository.model.exchange;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An action available on an exchange, with its target href and method, display text, body fields
 * and colour.
 */
public class Link implements Parcelable {

    // Different types of link Rel
    public enum Rel {
        /**
         * JSON values map to constants through these names. UNKNOWN has no name and is what getRel
         * reports when no rel is set.
         */
        @SerializedName("buyerUpdatesOffer")
        BUYER_UPDATES_OFFER,
        @SerializedName("buyerMakesOffer")
        BUYER_MAKES_OFFER,
        @SerializedName("buyerCancelsOffer")
        BUYER_CANCELS_OFFER,
        @SerializedName("buyerInitiatesPayment")
        BUYER_INITIATES_PAYMENT,
        @SerializedName("buyerCancelsSale")
        BUYER_CANCELS_SALE,
        @SerializedName("sellerCancelsSale")
        SELLER_CANCELS_SALE,
        @SerializedName("authorisePayment")
        AUTHORISE_PAYMENT,
        @SerializedName("buyerCompletesPayment")
        BUYER_COMPLETES_PAYMENT,
        @SerializedName("buyerCancelsPayment")
        BUYER_CANCELS_PAYMENT,
        @SerializedName("sellerAcceptsOffer")
        SELLER_ACCEPTS_OFFER,
        /**
         * The JSON value "sellerRejectsOffer" maps to SELLER_DECLINES_OFFER, so the wire name and
         * the constant name differ.
         */
        @SerializedName("sellerRejectsOffer")
        SELLER_DECLINES_OFFER,
        UNKNOWN
    }

    @SerializedName("rel")
    @Expose
    private Rel rel;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private List<String> description = null;
    @SerializedName("href")
    @Expose
    private String href;
    @SerializedName("method")
    @Expose
    private String method;

    @SerializedName("body")
    @Expose
    private List<Body> body = null;

    /**
     * The JSON key is "color", while the field and its accessors use "colour".
     */
    @SerializedName("color")
    @Expose
    private String colour;

    @SerializedName("exchangeId")
    @Expose
    private String exchangeId;

    @SerializedName("doneRegex")
    @Expose
    private String doneRegex;

    /**
     * 
     * @return
     *     The rel, or UNKNOWN if none is set
     */
    public Rel getRel() {
        if (rel == null){
            return Rel.UNKNOWN;
        }
        else return rel;
    }

    /**
     * 
     * @param rel
     *     The rel
     */
    public void setRel(Rel rel) {
        this.rel = rel;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The description
     */
    public List<String> getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(List<String> description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The href
     */
    public String getHref() {
        return href;
    }

    /**
     * 
     * @param href
     *     The href
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * 
     * @return
     *     The method
     */
    public String getMethod() {
        return method;
    }

    /**
     * 
     * @param method
     *     The method
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     *
     * @return
     *     The body
     */
    public List<Body> getBody() {
        return body;
    }

    /**
     *
     * @param body
     *     The body
     */
    public void setBody(List<Body> body) {
        this.body = body;
    }

    /**
     * Colour of the link
     * @return
     *      Colour
     */
    public String getColour() {
        return colour;
    }

    /**
     * Set the colour of the link
     * @param colour Colour
     */
    public void setColour(String colour) {
        this.colour = colour;
    }

    /**
     * Id of the exchange this link belongs to
     * @return
     *      Exchange ID
     */
    public String getExchangeId() {
        return exchangeId;
    }

    /**
     * Exchange ID this link belongs to
     * @param exchangeId Exchange ID
     */
    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    /**
     * Regex to detect a return from a web view
     * @return
     *    Regex
     */
    public String getDoneRegex() {
        return doneRegex;
    }

    /**
     *
     * @param doneRegex Regex string to detect a return from a web view
     */
    public void setDoneRegex(String doneRegex) {
        this.doneRegex = doneRegex;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The rel is stored by ordinal, with -1 for null. Rel constants must keep their order, or
        // parcelled values decode to a different constant.
        parcel.writeInt(this.rel == null ? -1 : this.rel.ordinal());
        parcel.writeString(this.title);
        parcel.writeStringList(this.description);
        parcel.writeString(this.href);
        parcel.writeString(this.method);
        // colour is written before body, and Link(Parcel) reads them in that same order. Changing
        // one side alone shifts every later field.
        parcel.writeString(this.colour);
        parcel.writeTypedList(this.body);
        parcel.writeString(this.exchangeId);
        parcel.writeString(this.doneRegex);
    }

    public Link() {
    }

    protected Link(Parcel parcel) {
        int tmpRel = parcel.readInt();
        // -1 restores a null rel, which getRel still reports as UNKNOWN.
        this.rel = tmpRel == -1 ? null : Rel.values()[tmpRel];
        this.title = parcel.readString();
        this.description = parcel.createStringArrayList();
        this.href = parcel.readString();
        this.method = parcel.readString();
        this.colour = parcel.readString();
        // The body list is rebuilt with Body.CREATOR to match the writeTypedList call.
        this.body = parcel.createTypedArrayList(Body.CREATOR);
        this.exchangeId = parcel.readString();
        this.doneRegex = parcel.readString();
    }

    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel parcel) {
            return new Link(parcel);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };
}
