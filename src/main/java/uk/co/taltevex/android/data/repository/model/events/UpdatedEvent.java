/*
 * Carries one post Reference, fixed at construction, with no other data. Receivers use its type to
 * decide how to react.
 */
package uk.co.taltevex.android.data.repository.model.events;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public class UpdatedEvent {

    private Reference reference;

    public UpdatedEvent(Reference reference) {
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }
}
