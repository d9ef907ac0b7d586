/*
 * Empty class with no fields and no declared superclass, so it carries no payload data.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

public class ChatSendReferenceNack {
}
