package uk.co.taltevex.android.data.repository.model.events;

/**
 * Event for a connected WebSocket
 */
public class WebSocketConnectedEvent {
	/**
	 * Carries no data; receiving the event is itself the signal.
	 */
	public WebSocketConnectedEvent() {
		// Empty, no body required for message / response
	}
}
