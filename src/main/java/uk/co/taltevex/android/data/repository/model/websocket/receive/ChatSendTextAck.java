/*
 * Acknowledgement of a sent text message, which adds the text under key text to
 * ChatSendMessageAck.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatSendTextAck extends ChatSendMessageAck {

    @Expose
    @SerializedName(value = "text")
    private String text;

    public String getText() {
        return text;
    }

}
