/*
 * Computes a file's SHA-256 as lowercase hex. If the file can't be read, it logs and returns null.
 */
package uk.co.taltevex.android.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {

  public static String sha256Hex(File file) {
    InputStream in = null;
    try {
      in = new FileInputStream(file);
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      // Reads 8 KB at a time, so the file is never held in memory all at once.
      byte[] buffer = new byte[8192];
      int read;
      while ((read = in.read(buffer)) != -1) {
        digest.update(buffer, 0, read);
      }
      StringBuilder hex = new StringBuilder();
      for (byte b : digest.digest()) {
        // Writes two hex digits per byte, so the 32-byte digest gives 64 characters.
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (IOException | NoSuchAlgorithmException e) {
      Log.e("FileHasher", "Could not hash " + file + ": " + e.getMessage());
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }
  }
}
