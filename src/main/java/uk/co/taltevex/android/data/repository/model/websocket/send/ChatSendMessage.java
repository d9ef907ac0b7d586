/*
 * Abstract base for outgoing chat messages, holding the target group id and a cookie. Subclasses
 * add their own type and content fields, and Gson writes these inherited fields alongside them.
 */
package uk.co.taltevex.android.data.repository.model.websocket.send;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class ChatSendMessage {

    @Expose
    @SerializedName(value = "chatGroupId")
    private String chatGroupId;

    /**
     * Set by the caller; acknowledgements use the same JSON key for their cookie.
     */
    @Expose
    @SerializedName(value = "cookie")
    private String cookie;

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

}
