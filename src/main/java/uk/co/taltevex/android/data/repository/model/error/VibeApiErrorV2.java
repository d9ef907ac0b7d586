/*
 * Wraps one VibeApiErrorV2Body under the error field, which is read and replaced through a plain
 * getter and setter.
 */
package uk.co.taltevex.android.data.repository.model.error;

public class VibeApiErrorV2 {

    private VibeApiErrorV2Body error;

    /**
     * @return The error
     */
    public VibeApiErrorV2Body getError() {
        return error;
    }

    /**
     * @param error
     *            The error
     */
    public void setError(VibeApiErrorV2Body error) {
        this.error = error;
    }

}
