/*
 * A chat's most recent message, with every field and accessor taken unchanged from MessageData.
 */
package uk.co.taltevex.android.data.repository.model.chat;

import uk.co.taltevex.android.data.repository.model.chat.messages.MessageData;

public class LastMessage extends MessageData {
}
