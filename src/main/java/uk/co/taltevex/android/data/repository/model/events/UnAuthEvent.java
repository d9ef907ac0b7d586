package uk.co.taltevex.android.data.repository.model.events;

/**
 * Event for when the user is logged out
 */
public class UnAuthEvent {
    /**
     * Carries no data; receiving the event is itself the signal.
     */
    public UnAuthEvent() {
        // Empty, no body required for message / response
    }
}
