/*
 * Received message with no more specific type; it has inherited fields only.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

public class ChatReceiveUnknownMessage extends ChatReceiveMessage {

}
