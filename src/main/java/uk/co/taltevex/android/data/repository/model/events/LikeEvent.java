/*
 * Holds the post Reference passed in, read-only afterwards. Receivers tell it apart from
 * UnlikeEvent by type only.
 */
package uk.co.taltevex.android.data.repository.model.events;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public class LikeEvent {

    private Reference reference;

    public LikeEvent(Reference reference) {
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }
}
