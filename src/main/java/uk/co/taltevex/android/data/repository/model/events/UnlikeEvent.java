/*
 * Holds the post Reference passed in, read-only afterwards. It is set apart from LikeEvent only by
 * its type.
 */
package uk.co.taltevex.android.data.repository.model.events;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public class UnlikeEvent {

    private Reference reference;

    public UnlikeEvent(Reference reference) {
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }
}
