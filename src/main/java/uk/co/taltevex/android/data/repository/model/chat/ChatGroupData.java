/*
 * Holds one chat group as decoded by Gson from a JSON object: each annotated field is filled from
 * the key named in its @SerializedName, and nested objects become UserProfile, Visibility,
 * LastMessage and ReadReceipt instances. A group arrives either alone inside ChatGroupResponse or
 * in a list inside ChatGroups. The class has no logic beyond getters and setters. The one field
 * without annotations is not filled from the group's listed keys and keeps whatever a caller sets
 * through its setter.
 */
package uk.co.taltevex.android.data.repository.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatGroupData {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Kept as the raw string from the payload and never parsed here, so any date comparison has to
     * convert it first.
     */
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("listingDescription")
    @Expose
    private String listingDescription;
    @SerializedName("sellerProfile")
    @Expose
    private UserProfile sellerProfile;
    @SerializedName("buyerProfile")
    @Expose
    private UserProfile buyerProfile;
    /**
     * partyA and partyB are plain strings, while partyAProfile and partyBProfile hold UserProfile
     * objects; nothing in this class links a party string to its profile, so callers must pair
     * them.
     */
    @SerializedName("partyA")
    @Expose
    private String partyA;
    @SerializedName("partyB")
    @Expose
    private String partyB;
    @SerializedName("partyAProfile")
    @Expose
    private UserProfile partyAProfile;
    @SerializedName("partyBProfile")
    @Expose
    private UserProfile partyBProfile;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("visibility")
    @Expose
    private Visibility visibility;
    @SerializedName("lastMessage")
    @Expose
    private LastMessage lastMessage;
    /**
     * Stays null when the payload has no readReceipts key, so callers must check for null before
     * iterating.
     */
    @SerializedName("readReceipts")
    @Expose
    private ArrayList<ReadReceipt> readReceipts = null;

    // the date of the message of the current user's latest read receipt; not serialized
    private String myReadReceiptMessageDate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getListingDescription() {
        return listingDescription;
    }

    public void setListingDescription(String listingDescription) {
        this.listingDescription = listingDescription;
    }

    public UserProfile getSellerProfile() {
        return sellerProfile;
    }

    public void setSellerProfile(UserProfile sellerProfile) {
        this.sellerProfile = sellerProfile;
    }

    public UserProfile getBuyerProfile() {
        return buyerProfile;
    }

    public void setBuyerProfile(UserProfile buyerProfile) {
        this.buyerProfile = buyerProfile;
    }

    public String getPartyA() {
        return partyA;
    }

    public void setPartyA(String partyA) {
        this.partyA = partyA;
    }

    public String getPartyB() {
        return partyB;
    }

    public void setPartyB(String partyB) {
        this.partyB = partyB;
    }

    public UserProfile getPartyAProfile()
    {
        return partyAProfile;
    }

    public void setPartyAProfile(UserProfile userProfile)
    {
        this.partyAProfile = userProfile;
    }

    public UserProfile getPartyBProfile()
    {
        return partyBProfile;
    }

    public void UserProfile(UserProfile userProfile)
    {
        this.partyAProfile = userProfile;
    }

    public void setPartyBProfile(UserProfile partyBProfile)
    {
        this.partyBProfile = partyBProfile;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    public LastMessage getLastMessage() { return lastMessage; }

    public void setLastMessage(LastMessage lastMessage) { this.lastMessage = lastMessage; }

    /**
     * Returns the held list itself, so any change a caller makes to it also changes this group's
     * receipts.
     */
    public ArrayList<ReadReceipt> getReadReceipts() { return readReceipts; }

    public void setReadReceipts(ArrayList<ReadReceipt> readReceipts) { this.readReceipts = readReceipts; }

    public String getMyReadReceiptMessageDate() { return myReadReceiptMessageDate; }

    public void setMyReadReceiptMessageDate(String myReadReceiptMessageDate) { this.myReadReceiptMessageDate = myReadReceiptMessageDate; }
}
