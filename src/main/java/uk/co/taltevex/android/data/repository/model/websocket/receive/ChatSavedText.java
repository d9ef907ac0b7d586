/*
 * A distinct type for saved text, with every field inherited unchanged.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

public class ChatSavedText extends ChatReceiveText {

}
