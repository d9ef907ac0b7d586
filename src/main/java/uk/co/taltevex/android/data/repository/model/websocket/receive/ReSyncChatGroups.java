/*
 * Received request that names a chat group to resynchronize and gives a reason. Gson reads both as
 * plain strings.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReSyncChatGroups {

    @Expose
    @SerializedName(value = "chatGroupId")
    private String chatGroupId;

    /**
     * Kept as free text; nothing here checks its value.
     */
    @Expose
    @SerializedName(value = "reason")
    private String reason;

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
