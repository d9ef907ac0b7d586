/*
 * Carries one post Reference, fixed at construction. It is set apart from FollowedEvent only by
 * its type.
 */
package uk.co.taltevex.android.data.repository.model.events;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public class UnFollowedEvent {

    private Reference reference;

    public UnFollowedEvent(Reference reference) {
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }
}
