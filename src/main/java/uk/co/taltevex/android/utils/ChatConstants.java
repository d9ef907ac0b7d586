/*
 * Holds TypingMessage, whose value is read from AppConstants.ChatMessageType, so both enums use 9.
 */
package uk.co.taltevex.android.utils;

public class ChatConstants {

  public enum MessageType {
    TypingMessage(AppConstants.ChatMessageType.TypingMessage.getIndex());

    private final int value;

    MessageType(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }
}
