/*
 * Carries the post Reference given at construction. It cannot be changed afterwards; only its type
 * tells receivers which change happened.
 */
package uk.co.taltevex.android.data.repository.model.events;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public class DeletedEvent {

    private Reference reference;

    public DeletedEvent(Reference reference) {
        this.reference = reference;
    }

    public Reference getReference() {
        return reference;
    }
}
