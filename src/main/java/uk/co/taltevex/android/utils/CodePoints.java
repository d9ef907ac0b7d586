/*
 * Turns one code point into a String, which holds two chars if the code point is above 0xFFFF.
 */
package uk.co.taltevex.android.utils;

public class CodePoints {

  public static String codePointToString(int codePoint) {
    return new String(Character.toChars(codePoint));
  }
}
