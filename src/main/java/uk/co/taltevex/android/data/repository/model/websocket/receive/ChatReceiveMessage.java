/*
 * Abstract base for received chat messages, holding the group, sender, message id and time fields
 * that its subclasses share. Gson fills these inherited fields when it reads a payload into a
 * concrete subclass, so no subclass has to redeclare them. Because the class is abstract, a
 * payload cannot be read into this type itself.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public abstract class ChatReceiveMessage {

    @Expose
    @SerializedName(value = "chatGroupId")
    private String chatGroupId;

    @Expose
    @SerializedName(value = "userId")
    private String userId;

    @Expose
    @SerializedName(value = "chatMessageId")
    private String chatMessageId;

    /**
     * Parsed as a java.util.Date, so the JSON text must match the date format of whichever Gson
     * instance does the reading.
     */
    @Expose
    @SerializedName(value = "timeStamp")
    private Date timeStamp;

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChatMessageId() {
        return chatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        this.chatMessageId = chatMessageId;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

}
