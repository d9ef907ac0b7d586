/*
 * A typing notice that adds no fields, so its class alone carries the meaning.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

public class ChatReceiveTyping extends ChatReceiveMessage {

}
