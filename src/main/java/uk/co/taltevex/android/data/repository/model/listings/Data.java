/*
 * Models one listing or feed item: its identity, timing, text, prices, delivery, tags, profiles,
 * exchange, availability, event, likes and ticket count. For the feed interface it derives comment
 * and like figures from the nested Availability and LikedBy objects and passes like and unlike on
 * to LikedBy. Null checks make a missing child give zero, false, null or no action. It is carried
 * through a Parcel: writeToParcel and the protected constructor must keep one field order, and
 * enums and dates use -1 to carry null.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.feed.SocialFeedItemInterface;
import uk.co.taltevex.android.data.repository.model.listing.Delivery;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;

public class Data implements Parcelable, SocialFeedItemInterface {


    private ListingType type;

    private String id;

    private Date createdAt;

    private double score;

    private int version;

    private String description;
    private SmartText smartDescription;

    private SmartText smartAdditionalInfo;

    private SmartText smartEvent;

    private SmartText smartWhere;

    private int viewCount;

    private FaceValue faceValue;

    private AskingPrice askingPrice;

    private Delivery delivery;

    private String[] hashTags;

    private Public ownerPublicProfile;

    private Public sellerPublicProfile;


    private ExchangeData exchange;

    private String thumbnailUrl;

    private Availability availability;

    private Event event;

    private Date expiresAt;

    /**
     * Starts as an empty LikedBy so likes and counts work on a new object. setLikedBy or
     * unparcelling can still make it null, which the like methods guard against.
     */
    private LikedBy likedBy = new LikedBy();

    /**
     * Defaults to one ticket for an object built with the no-argument constructor; parcelling
     * carries whatever value is stored.
     */
    private int ticketQuantity = 1;

    public ListingType getType() {
        // A type that was never set, or came back null after unparcelling, reads as UNKNOWN rather
        // than null.
        if(type == null) return ListingType.UNKNOWN;
        return type;
    }

    public void setType(ListingType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getCommentCount(){
        // The comment count comes from the nested Availability; with no Availability attached it
        // is 0.
        if(availability != null){
            return availability.getNumberOfComments();
        }
        return 0;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public Delivery getDelivery() {
        // An unset delivery reads as Delivery.EITHER, but the field itself stays null, so a parcel
        // still carries -1 for it.
        if(delivery == null) return Delivery.EITHER;
        return delivery;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public String [] getHashTags() {
        return hashTags;
    }

    public void setHashTags(String [] hashTags) {
        this.hashTags = hashTags;
    }

    public Public getOwnerPublicProfile() {
        // Prefers the owner profile, falls back to the seller profile, and returns null only when
        // both are absent. sellerPublicProfile has no setter in this class; the parcel constructor
        // fills it.
        if (ownerPublicProfile != null)
            return ownerPublicProfile;
        else if (sellerPublicProfile != null)
            return sellerPublicProfile;
        else return null;
    }

    public void setOwnerPublicProfile(Public ownerPublicProfile) {
        this.ownerPublicProfile = ownerPublicProfile;
    }

    public Availability getAvailability() {
        return availability;
    }

    public void setAvailability(Availability availability) {
        this.availability = availability;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public ExchangeData getExchange() {
        return exchange;
    }

    public void setExchange(ExchangeData exchange) {
        this.exchange = exchange;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    @Override
    public Reference getReference() {
        // Built fresh on each call from getId(), tagging the id as a listing reference for
        // notification and post code.
        return new Reference(getId(), ReferenceType.ListingReference);
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    public LikedBy getLikedBy() {
        return likedBy;
    }

    public void setLikedBy(LikedBy likedBy) {
        this.likedBy = likedBy;
    }

    public int getTicketQuantity() {
        return ticketQuantity;
    }

    public void setTicketQuantity(int ticketQuantity) {
        this.ticketQuantity = ticketQuantity;
    }

    @Override
    public void delete() {

    }

    @Override
    public String toString() {
        // Prints a subset of the fields. hashTags goes through Arrays.toString so its entries
        // appear rather than the array identity.
        return "NotificationCentreData{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", createdAt=" + createdAt +
                ", score=" + score +
                ", version=" + version +
                ", description='" + description + '\'' +
                ", faceValue=" + faceValue +
                ", delivery='" + delivery + '\'' +
                ", hashTags=" + Arrays.toString(hashTags) +
                ", ownerPublicProfile=" + ownerPublicProfile +
                ", exchange=" + exchange +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", availability=" + availability +
                '}';
    }

    public SmartText getSmartDescription() {
        return smartDescription;
    }

    public void setSmartDescription(SmartText smartDescription) {
        this.smartDescription = smartDescription;
    }

    public SmartText getSmartAdditionalInfo() {
        return smartAdditionalInfo;
    }

    public void setSmartAdditionalInfo(SmartText smartAdditionalInfo) {
        this.smartAdditionalInfo = smartAdditionalInfo;
    }

    public SmartText getSmartEvent() { return smartEvent;  }

    public void setSmartEvent(SmartText smartEvent) {
        this.smartEvent = smartEvent;
    }

    public SmartText getSmartWhere() {
        return smartWhere;
    }

    public void setSmartWhere(SmartText smartWhere) {
        this.smartWhere = smartWhere;
    }

    @Override
    public int getViewCount() {
        return viewCount;
    }

    @Override
    public int getLikesCount(){
        // Reports LikedBy's stored total, which like and unlike adjust locally, rather than the
        // size of its user list.
        if(likedBy != null) return likedBy.getTotal();
        return 0;
    }


    @Override
    public ArrayList<String> getRecentLikes(){
        // Returns LikedBy's own list, so changes the caller makes affect this object. Returns null
        // when no LikedBy is attached.
        if(likedBy != null) return likedBy.getUsers();
        return null;
    }

    @Override
    public boolean likedByMe(Context context){
        // Without a LikedBy nothing can have been liked, so the answer is false. Otherwise the
        // current user's id is looked up in the list.
        if(likedBy == null) return false;
        return likedBy.likedByMe(context);
    }

    @Override
    public void like(Context context){
        if(likedBy != null) likedBy.like(context);
    }

    @Override
    public void unlike(Context context){
        if(likedBy != null) likedBy.unlike(context);
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This write order is the wire format: the Parcel constructor must read each value back at
        // the same position. Enum ordinals and dates use -1 for null.
        out.writeInt(type == null ? -1 : type.ordinal());
        out.writeString(id);
        // Dates are written as epoch milliseconds; a Date of exactly -1 ms would come back as
        // null.
        out.writeLong(createdAt != null ? createdAt.getTime() : -1);
        out.writeDouble(score);
        out.writeInt(version);
        out.writeString(description);

        // writeParcelable records each object's class name with its contents, so null children and
        // subtypes round-trip. readParcelable then needs a class loader that can find those
        // classes.
        out.writeParcelable(smartDescription, flags);
        out.writeParcelable(smartAdditionalInfo, flags);

        out.writeInt(viewCount);
        out.writeParcelable(faceValue, flags);
        out.writeParcelable(askingPrice, flags);
        out.writeInt(delivery != null ? delivery.ordinal() : -1);
        // writeStringArray writes a length of -1 for a null array, and createStringArray turns
        // that back into null.
        out.writeStringArray(hashTags);
        out.writeParcelable(ownerPublicProfile, flags);
        out.writeParcelable(sellerPublicProfile, flags);
        out.writeParcelable(exchange, flags);
        out.writeString(thumbnailUrl);
        out.writeParcelable(availability, flags);
        out.writeParcelable(event, flags);
        out.writeLong(expiresAt != null ? expiresAt.getTime() : -1);
        out.writeParcelable(likedBy, flags);
        // smartEvent and smartWhere come after likedBy rather than beside the other SmartText
        // fields; the reader keeps the same position.
        out.writeParcelable(smartEvent, flags);
        out.writeParcelable(smartWhere, flags);
        out.writeInt(ticketQuantity);
    }

    public Data(){

    }

    protected Data(Parcel input) {
        int tmpType = input.readInt();
        // Ordinal -1 restores null; any other value indexes values(), so ListingType's constant
        // order must be the same on both sides.
        this.type = tmpType == -1 ? null :  ListingType.values()[tmpType];
        this.id = input.readString();
        long tmpCreatedAt = input.readLong();
        // For example, 1500000000000 restores that Date, while -1 restores null.
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        this.score = input.readDouble();
        this.version = input.readInt();
        this.description = input.readString();
        // Each nested object is read with its own class's loader, in the order writeToParcel wrote
        // it.
        this.smartDescription = input.readParcelable(SmartText.class.getClassLoader());
        this.smartAdditionalInfo = input.readParcelable(SmartText.class.getClassLoader());

        this.viewCount = input.readInt();

        this.faceValue = input.readParcelable(FaceValue.class.getClassLoader());
        this.askingPrice = input.readParcelable(AskingPrice.class.getClassLoader());
        int tmpDelivery = input.readInt();
        this.delivery = tmpDelivery == -1 ? null : Delivery.values()[tmpDelivery];
        this.hashTags = input.createStringArray();
        this.ownerPublicProfile = input.readParcelable(Public.class.getClassLoader());
        this.sellerPublicProfile = input.readParcelable(Public.class.getClassLoader());

        this.exchange = input.readParcelable(ExchangeData.class.getClassLoader());
        this.thumbnailUrl = input.readString();
        this.availability = input.readParcelable(Availability.class.getClassLoader());
        this.event = input.readParcelable(Event.class.getClassLoader());
        long tmpExpiresAt = input.readLong();
        this.expiresAt = tmpExpiresAt == -1 ? null : new Date(tmpExpiresAt);
        // likedBy comes back as whatever was written, possibly null, replacing the default empty
        // LikedBy.
        this.likedBy = input.readParcelable(LikedBy.class.getClassLoader());

        this.smartEvent = input.readParcelable(SmartText.class.getClassLoader());
        this.smartWhere = input.readParcelable(SmartText.class.getClassLoader());

        // ticketQuantity is last on both sides, so a new field appended here must also be appended
        // at the end of writeToParcel.
        this.ticketQuantity = input.readInt();

    }

    /**
     * Lets readParcelable and Parcel arrays rebuild Data through the protected constructor.
     */
    public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {

        @Override
        public Data createFromParcel(Parcel source) {
            return new Data(source);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };


    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

}
