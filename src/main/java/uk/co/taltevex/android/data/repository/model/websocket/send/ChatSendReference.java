/*
 * Outgoing message that shares a Reference in a chat group, tagged with the SENDREFERENCE command
 * name on top of the inherited group id and cookie.
 */
package uk.co.taltevex.android.data.repository.model.websocket.send;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.data.repository.model.notifications.Reference;
import uk.co.taltevex.android.utils.AppConstants;

public class ChatSendReference extends ChatSendMessage {

    @Expose
    @SerializedName(value = "type")
    private String type = AppConstants.ClientCommand.SENDREFERENCE.name();

    private Reference reference;

    public Reference getReference() {
        return reference;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

}
