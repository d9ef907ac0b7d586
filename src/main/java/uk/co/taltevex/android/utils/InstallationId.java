/*
 * Gives each installation a random UUID, stored in a file under the app's files directory and
 * cached in memory.
 */
package uk.co.taltevex.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

  private static final String INSTALLATION = "INSTALLATION";
  private static String id = null;

  public static synchronized String getInstallationId(Context context) {
    if (id == null) {
      File installation = new File(context.getFilesDir(), INSTALLATION);
      try {
        // The first call on a fresh install writes the UUID. Later calls and app restarts read the
        // same file, so the id stays the same until the app's files are cleared.
        if (!installation.exists()) {
          FileOutputStream out = new FileOutputStream(installation);
          out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
          out.close();
        }
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        id = new String(bytes, "UTF-8");
      } catch (IOException e) {
        // An I/O failure is rethrown as an unchecked RuntimeException and id stays null, so the
        // next call tries again.
        throw new RuntimeException(e);
      }
    }
    return id;
  }
}
