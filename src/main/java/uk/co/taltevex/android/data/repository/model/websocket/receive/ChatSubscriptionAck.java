/*
 * Acknowledgement of a chat subscription, holding only the chat group id read from key
 * chatGroupId.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatSubscriptionAck {

    @Expose
    @SerializedName(value = "chatGroupId")
    private String chatGroupId;

    public String getChatGroupId() {
        return chatGroupId;
    }

}
