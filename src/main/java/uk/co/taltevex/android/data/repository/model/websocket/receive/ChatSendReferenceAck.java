/*
 * Acknowledgement for a sent reference; all its fields come from ChatSendMessageAck.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

public class ChatSendReferenceAck extends ChatSendMessageAck {

}
