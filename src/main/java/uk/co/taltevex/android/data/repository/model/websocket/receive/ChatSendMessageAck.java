/*
 * Abstract base for acknowledgements of messages this client sent. It carries a message id, a
 * cookie and a time stamp. The cookie uses the same JSON key as the cookie set on outgoing
 * ChatSendMessage objects.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public abstract class ChatSendMessageAck {

    @SerializedName(value = "type")
    private String type;

    @Expose
    @SerializedName(value = "chatMessageId")
    private String chatMessageId;

    @Expose
    @SerializedName(value = "cookie")
    private String cookie;

    @Expose
    @SerializedName(value = "timeStamp")
    private Date timeStamp;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChatMessageId() {
        return chatMessageId;
    }

    public void setChatMessageId(String chatMessageId) {
        this.chatMessageId = chatMessageId;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

}
