/*
 * Holds a received read receipt: which user read which message in which group, and when. It uses
 * the same four JSON keys as ChatReceiveMessage but does not extend it, so code written for that
 * base type does not accept it.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ChatReceiveReadReceipt {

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
     * Parsed as a java.util.Date, so the reading Gson's date format decides which texts are
     * accepted.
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
