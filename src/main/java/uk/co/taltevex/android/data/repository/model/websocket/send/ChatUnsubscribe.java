/*
 * Outgoing unsubscribe request for one chat group under the fixed UNSUBSCRIBE type name.
 */
package uk.co.taltevex.android.data.repository.model.websocket.send;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.utils.AppConstants;

public class ChatUnsubscribe {

    @Expose
    @SerializedName(value = "type")
    private String type = AppConstants.ClientCommand.UNSUBSCRIBE.name();

    @Expose
    @SerializedName(value = "chatGroupId")
    private String chatGroupId;

    /**
     * This is the only constructor, so every instance gets its group id up front, though that id
     * may still be null.
     */
    public ChatUnsubscribe(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

}
