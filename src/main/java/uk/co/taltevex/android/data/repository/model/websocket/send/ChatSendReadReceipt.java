/*
 * Outgoing read receipt for a whole chat group. It carries only a fixed SENDRR type and a group
 * id, with no message id, so it names no single message.
 */
package uk.co.taltevex.android.data.repository.model.websocket.send;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.utils.AppConstants;

public class ChatSendReadReceipt {

    @Expose
    @SerializedName(value = "type")
    private String type = AppConstants.ClientCommand.SENDRR.name();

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
