/*
 * Makes random strings of a fixed length from 62 letters and digits, using SecureRandom.
 */
package uk.co.taltevex.android.utils;

import java.security.SecureRandom;

public class RandomStringGenerator {

  private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

  private final SecureRandom random = new SecureRandom();
  private final char[] buffer;

  public RandomStringGenerator(int length) {
    buffer = new char[length];
  }

  /**
   * Each call overwrites the buffer and copies it into a new String, so strings returned earlier
   * do not change.
   */
  public String nextString() {
    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = SYMBOLS.charAt(random.nextInt(SYMBOLS.length()));
    }
    return new String(buffer);
  }
}
