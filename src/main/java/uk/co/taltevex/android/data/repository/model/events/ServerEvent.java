/*
 * Holds one message string, set and read through a plain accessor pair.
 */
package uk.co.taltevex.android.data.repository.model.events;

public class ServerEvent {

    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
