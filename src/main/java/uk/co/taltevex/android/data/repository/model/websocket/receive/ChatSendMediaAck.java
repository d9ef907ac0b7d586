/*
 * Acknowledgement for sent media; all its fields come from ChatSendMessageAck.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

public class ChatSendMediaAck extends ChatSendMessageAck {

}
