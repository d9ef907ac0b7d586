/*
 * Checks whether the API level is 19 or higher, and appends a space plus one code point to text.
 */
package uk.co.taltevex.android.utils;

import android.os.Build;

public class EmojiUtils {

  public static boolean isEmojiSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  /**
   * The result is a plain String, so any spans on text are lost.
   */
  public static CharSequence addEmoji(CharSequence text, int codePoint) {
    return text + " " + CodePoints.codePointToString(codePoint);
  }
}
