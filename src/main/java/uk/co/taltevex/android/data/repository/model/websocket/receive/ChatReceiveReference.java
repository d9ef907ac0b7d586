/*
 * A received message that points at another item through a Reference. It adds a referent type and
 * a description to the inherited group, user, id and time fields.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import uk.co.taltevex.android.data.repository.model.notifications.Reference;

public class ChatReceiveReference extends ChatReceiveMessage {

    private Reference reference;
    private String referentType;
    private String description;

    public Reference getReference() {
        return reference;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public String getReferentType() {
        return referentType;
    }

    public void setReferentType(String referentType) {
        this.referentType = referentType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
