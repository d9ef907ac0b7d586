package uk.co.taltevex.android.data.repository.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.profile.Public;

/**
 * Vibe Notification Content
 */
public class Content {

    /**
     * Notification message
     */
    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Listing Object
     */
    @Expose
    @SerializedName("listing")
    private Data listing;

    /**
     * Profile of the commenter
     */
    @Expose
    @SerializedName("commenterProfile")
    private Public commenterProfile;

    /**
     * Profile of the liker
     */
    @Expose
    @SerializedName("likerProfile")
    private Public likerProfile;

    /**
     * Serialised under "searchQuery". Like the other fields, it stays null when the payload omits
     * it.
     */
    @Expose
    @SerializedName("searchQuery")
    private String searchQuery;

    /**
     * ListingId
     */
    @SerializedName("listingId")
    private String listingId;

    /**
     * The Actual comment the User had commented on this listing
     */
    @Expose
    @SerializedName("text")
    private String text;

    @SerializedName("domainEvent")
    private NotificationEvent event;

    private String listingCommentId;

    /**
     * This is the notifications Reference, not the post one. It is matched by field name only.
     */
    private Reference reference;

    /**
     * Get the notification message
     *
     * @return The message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message The message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Get the Listing {@link uk.co.taltevex.android.data.repository.model.listings.Data} Object
     *
     * @return the Listing object
     */
    public Data getListing() {
        return listing;
    }

    /**
     * Set  the Listing {@link uk.co.taltevex.android.data.repository.model.listings.Data} Object
     *
     * @param listing the Listing object
     */
    public void setListing(Data listing) {
        this.listing = listing;
    }

    /**
     * Get  the {@link uk.co.taltevex.android.data.repository.model.profile.Public} Object If User Commented
     *
     * @return the commenter's profile
     */
    public Public getCommenterProfile() {
        return commenterProfile;
    }

    /**
     * Set  the {@link uk.co.taltevex.android.data.repository.model.profile.Public} Object If User Commented
     *
     * @param commenterProfile the commenter's profile
     */
    public void setCommenterProfile(Public commenterProfile) {
        this.commenterProfile = commenterProfile;
    }

    /**
     * Get  the {@link uk.co.taltevex.android.data.repository.model.profile.Public} Object If User liked
     *
     * @return the liker's profile
     */
    public Public getLikerProfile() {
        return likerProfile;
    }

    /**
     * Set  the {@link uk.co.taltevex.android.data.repository.model.profile.Public} Object If User liked
     *
     * @param likerProfile the liker's profile
     */
    public void setLikerProfile(Public likerProfile) {
        this.likerProfile = likerProfile;
    }

    /**
     * ListingId
     */
    public String getListingId() {
        return listingId;
    }

    /**
     * ListingId of this listing
     */
    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    /**
     * Comment that the User had Commented In reply to this listing
     */
    public String getText() {
        return text;
    }

    /**
     * Comment that the User had Commented In reply to this listing
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * The Domain Event the Notification is Referring to
     */
    public NotificationEvent getEvent() {
        return event;
    }

    /**
     * The Domain Event the Notification is Referring to
     */
    public void setEvent(NotificationEvent event) {
        this.event = event;
    }

    /**
     * Listing Comment Id
     */
    public String getListingCommentId() {
        return listingCommentId;
    }

    public void setListingCommentId(String listingCommentId) {
        this.listingCommentId = listingCommentId;
    }

    public Reference getReference() {
        return reference;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }
}
