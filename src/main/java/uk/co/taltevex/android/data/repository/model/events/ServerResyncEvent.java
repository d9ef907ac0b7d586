/*
 * Holds a single message string, set and read through plain accessors, with no other state.
 */
package uk.co.taltevex.android.data.repository.model.events;

public class ServerResyncEvent {

    String message;
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }

}
