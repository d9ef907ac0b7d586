/*
 * Image helpers that pass a bitmap through Helpers.scaleBitmap, compress it to JPEG and write it
 * to app storage. They can also turn an image file into short Base64 JPEG text, or copy an image
 * URI into a cache JPEG. Large files are subsampled while decoding, so they are never decoded at
 * full size. Failures are logged and returned as null.
 */
package uk.co.taltevex.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

  /**
   * Returns the name of the JPEG written under the app's files directory (or the external cache
   * directory), which callers open again by name.
   */
  public static String saveScaled(Context context, Bitmap bitmap, int maxSize, int targetSize, boolean base64, boolean saveInExternalCache) {
    String imageFileName = Helpers.createImageFileName();
    Bitmap scaled = Helpers.scaleBitmap(bitmap, maxSize);
    byte[] bytes = compressToSize(scaled, targetSize);
    File dir = saveInExternalCache ? context.getExternalCacheDir() : context.getFilesDir();
    // If the write fails, null is returned and no Base64 copy is saved, because that step comes
    // after the write.
    try {
      writeFile(new File(dir, imageFileName), bytes);
    } catch (IOException e) {
      Log.e("BitmapUtils", "saveScaled: " + e.getMessage());
      return null;
    }
    // Base64.DEFAULT puts line breaks in the text, unlike the NO_WRAP output of decodeScaledFile.
    if (base64) {
      Helpers.saveSecureString(context, Base64.encodeToString(bytes, Base64.DEFAULT));
    }
    return imageFileName;
  }

  /**
   * Base64 of a small JPEG of the image file, size pixels wide.
   */
  public static String decodeScaledFile(File file, int size) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The first pass only fills in the dimensions, such as outWidth, and allocates no pixels. The
    // second pass decodes for real at the chosen sample size.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    options.inSampleSize = sampleSize(options.outWidth, size);
    options.inJustDecodeBounds = false;
    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    if (bitmap == null) {
      return null;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    Helpers.scaleBitmap(bitmap, size).compress(Bitmap.CompressFormat.JPEG, 70, baos);
    return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
  }

  /**
   * Decodes the image at uri (content: or file:) and writes it as a JPEG named name + ".jpg" in
   * the cache directory.
   */
  public static File saveJpegFile(Context context, String uri, String name) {
    InputStream in = null;
    try {
      in = context.getContentResolver().openInputStream(Uri.parse(uri));
      Bitmap bitmap = BitmapFactory.decodeStream(in);
      if (bitmap == null) {
        return null;
      }
      // This path uses a fixed quality of 80 and does no scaling.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
      File file = new File(context.getCacheDir(), name + ".jpg");
      writeFile(file, baos.toByteArray());
      return file;
    } catch (IOException e) {
      Log.e("BitmapUtils", "saveJpegFile: " + e.getMessage());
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

  /**
   * While the output is larger than targetSize bytes, this retries at quality 90, 80 and so on
   * down to 10, so there are at most ten encodes. If even quality 10 is too large, those bytes are
   * returned anyway.
   */
  private static byte[] compressToSize(Bitmap bitmap, int targetSize) {
    int quality = 100;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    while (baos.size() > targetSize && quality > 10) {
      quality -= 10;
      baos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    }
    return baos.toByteArray();
  }

  /**
   * Returns the largest power of two that still leaves the decoded width at least size. For
   * example, with width 4000 and size 300, the halvings 2000, 1000 and 500 pass but 250 does not,
   * so 8 is returned and the image decodes at 500 wide.
   */
  private static int sampleSize(int width, int size) {
    int sampleSize = 1;
    while (width / (sampleSize * 2) >= size) {
      sampleSize *= 2;
    }
    return sampleSize;
  }

  /**
   * Creates or overwrites the file. The stream is closed even when write throws.
   */
  private static void writeFile(File file, byte[] bytes) throws IOException {
    FileOutputStream out = new FileOutputStream(file);
    try {
      out.write(bytes);
    } finally {
      out.close();
    }
  }
}
