/*
 * Acknowledgement for a sent location; all its fields come from ChatSendMessageAck.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

public class ChatSendLocationAck extends ChatSendMessageAck {

}
