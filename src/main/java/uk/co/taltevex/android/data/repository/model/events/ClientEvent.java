/*
 * Wraps any object as an event; the constructor and setMessage both store into the single untyped
 * field.
 */
package uk.co.taltevex.android.data.repository.model.events;

public class ClientEvent {

    Object clientEventObject;

    public ClientEvent(Object message){
        this.clientEventObject = message;
    }

    public Object getMessageObject() {
        return clientEventObject;
    }

    public void setMessage(Object message) {
        this.clientEventObject = message;
    }
}
