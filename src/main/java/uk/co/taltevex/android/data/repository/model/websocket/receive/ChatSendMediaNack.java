/*
 * Rejection for sent media; it adds nothing to ChatSendMessageNack.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

public class ChatSendMediaNack extends ChatSendMessageNack {

}
