/*
 * Gson-mapped extra data carried by a push notification. It adds a list of exchange links, a
 * listing id, a chat group id and a message text to the fields inherited from NotificationData.
 * Each field binds to the JSON key named in its SerializedName annotation and is read and written
 * only through plain accessors.
 */
package uk.co.taltevex.android.data.repository.model.push_notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;

public class AdditionalData extends NotificationData {

    /**
     * Starts as null, not as an empty list, and stays null when the JSON has no "links" key, so
     * callers must check for null before iterating.
     */
    @Expose
    @SerializedName("links")
    private List<uk.co.taltevex.android.data.repository.model.exchange.Link> links = null;

    @Expose
    @SerializedName("listingId")
    private String listingId;

    @Expose
    @SerializedName("chatGroupId")
    private String chatGroupId;

    @Expose
    @SerializedName("message")
    private String message;

    public List<uk.co.taltevex.android.data.repository.model.exchange.Link> getLinks() {
        return links;
    }

    public void setLinks(List<uk.co.taltevex.android.data.repository.model.exchange.Link> links) {
        this.links = links;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getChatGroupId() { return chatGroupId; }

    public void setChatGroupId(String chatGroupId) { this.chatGroupId = chatGroupId; }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
