/*
 * Outgoing typing signal for one chat group, carrying only the fixed SENDTYPING type and the group
 * id. It does not extend ChatSendMessage, so it has no cookie.
 */
package uk.co.taltevex.android.data.repository.model.websocket.send;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.utils.AppConstants;

public class ChatSendTyping {

    @Expose
    @SerializedName(value = "type")
    private String type = AppConstants.ClientCommand.SENDTYPING.name();

    @Expose
    @SerializedName(value = "chatGroupId")
    private String chatGroupId;

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

}
