package uk.co.taltevex.android.data.repository.model.events;

/**
 * Event to Instate WebSocket
 */
public class OpenWebSocket {
    /**
     * Carries no data; only the type of the event matters to the receiver.
     */
    public OpenWebSocket() {
        // Empty, no body required for message / response
    }
}
