/*
 * Outgoing subscribe request for one chat group. It carries the group id and a JWT for that group
 * under a fixed SUBSCRIBE type and can turn itself into JSON.
 */
package uk.co.taltevex.android.data.repository.model.websocket.send;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.utils.AppConstants;

public class ChatSubscription {

    @Expose
    @SerializedName(value = "type")
    private String type = AppConstants.ClientCommand.SUBSCRIBE.name();

    @Expose
    @SerializedName(value = "chatGroupId")
    private String chatGroupId;

    @Expose
    @SerializedName(value = "chatGroupJWT")
    private String chatGroupJWT;

    public String getChatGroupJWT() {
        return chatGroupJWT;
    }

    public void setChatGroupJWT(String chatGroupJWT) {
        this.chatGroupJWT = chatGroupJWT;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

}
