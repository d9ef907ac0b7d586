/*
 * Carries one post Reference, fixed at construction. Its type alone separates it from the other
 * reference events.
 */
package uk.co.taltevex.android.data.repository.model.events;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public class FollowedEvent {

    private Reference reference;

    public FollowedEvent(Reference reference) {
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }
}
