/*
 * Error body that Gson fills from the "message" and "reference" keys. It is read-only once parsed.
 */
package uk.co.taltevex.android.data.repository.model.error;

public class VibeApiErrorV2Body {

    private String message;

    private String reference;

    public String getMessage() {
        return message;
    }

    public String getReference() {
        return reference;
    }
}
