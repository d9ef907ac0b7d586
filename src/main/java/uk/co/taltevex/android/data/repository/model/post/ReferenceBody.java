/*
 * Wraps a single post Reference in a field named reference.
 */
package uk.co.taltevex.android.data.repository.model.post;

public class ReferenceBody {
    private Reference reference;

    public ReferenceBody(Reference reference) {
        this.reference = reference;
    }
}
