/*
 * Outgoing text message. It holds the inherited group id and cookie plus the text, and is tagged
 * with the SENDTEXT command name so it can be told apart from other sends.
 */
package uk.co.taltevex.android.data.repository.model.websocket.send;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.utils.AppConstants;

public class ChatSendText extends ChatSendMessage {

    @Expose
    @SerializedName(value = "type")
    private String type = AppConstants.ClientCommand.SENDTEXT.name();

    @Expose
    @SerializedName(value = "text")
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
