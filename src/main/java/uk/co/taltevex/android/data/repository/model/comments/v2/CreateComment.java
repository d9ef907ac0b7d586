/*
 * Builds the body for creating a comment from a SmartText and a Reference. With no annotations, a
 * serializer would use the field names smartText and reference as keys. There are setters but no
 * getters, so the values are read only through serialization.
 */
package uk.co.taltevex.android.data.repository.model.comments.v2;

import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;

public class CreateComment {
    private SmartText smartText;
    private Reference reference;

    public CreateComment(SmartText smartText, Reference reference) {
        this.smartText = smartText;
        this.reference = reference;
    }

    public void setSmartText(SmartText smartText) {
        this.smartText = smartText;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }
}
