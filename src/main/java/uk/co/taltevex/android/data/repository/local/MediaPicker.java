/*
 * Copies an image picked through a content Uri into the app's external cache and describes it as a
 * Media with the file Uri, MIME type and EXIF size. loadImage runs the steps in order: resolve and
 * check the MIME type, copy the bytes with copyUriToFile, then read the dimensions from the copy.
 * The work runs each time the returned Single is subscribed, and any failure ends it through
 * onError.
 */
package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.net.Uri;
import android.support.media.ExifInterface;
import android.util.Log;

import com.google.common.net.MediaType;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import uk.co.taltevex.android.data.repository.model.post.Dimensions;
import uk.co.taltevex.android.data.repository.model.post.components.Media;

public class MediaPicker {

    private Context context;

    public MediaPicker(Context context) {
        this.context = context;
    }

    /**
     * The index becomes part of the cache file name, so each index has its own slot and picking
     * again with the same index overwrites the earlier copy. Example: index 2 with a PNG gives
     * pickImageResult2.png. The dimensions passed to Media are null when reading EXIF fails.
     */
    public Single<Media> loadImage(final Uri uri, final int index) {
        return Single.create(new SingleOnSubscribe<Media>() {
            @Override
            public void subscribe(SingleEmitter<Media> emitter) throws Exception {
                File dir = context.getExternalCacheDir();
                if (dir == null) {
                    emitter.onError(new IOException());
                } else {
                    Log.d("PickImage", uri.toString());
                    MediaType type = getMimeType(context, uri);
                    if (type == null || !isSupportedType(type)) {
                        Log.e("MediaStore", "Invalid file type");
                        emitter.onError(new IllegalArgumentException());
                    } else {
                        File file = new File(dir.getPath(), "pickImageResult" + index + "." + type.subtype());
                        if (file.exists()) {
                            file.delete();
                        }

                        if (copyUriToFile(context, uri, file)) {
                            Log.d("MediaStore", "length" + file.length());
                            emitter.onSuccess(new Media(Uri.fromFile(file).toString(), type.toString(), readDimensions(file)));
                        } else {
                            Log.e("MediaStore", "Cannot read image");
                            emitter.onError(new IOException());
                        }
                    }
                }
            }
        });
    }

    /**
     * A provider that reports no MIME type is treated as JPEG; a type string that cannot be parsed
     * gives null, which loadImage rejects.
     */
    private static MediaType getMimeType(Context ctx, Uri uri) {
        String mimetype = ctx.getContentResolver().getType(uri);
        if (mimetype == null) {
            return MediaType.JPEG;
        } else {
            try {
                return MediaType.parse(mimetype);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    /**
     * Guava's MediaType equality also compares parameters, so a JPEG or PNG type that carries
     * parameters is not accepted.
     */
    private static boolean isSupportedType(MediaType type) {
        return type != null && (type.equals(MediaType.JPEG) || type.equals(MediaType.PNG));
    }

    /**
     * Copies in 1024-byte chunks and returns false when the provider gives no stream or when
     * reading or writing fails. A partly written file can remain after a failure.
     */
    private static boolean copyUriToFile(Context context, Uri uri, File file) {
        try (InputStream inputStream = context.getContentResolver().openInputStream( uri );
             OutputStream outputStream = new FileOutputStream( file )) {
            if ( inputStream == null )
                return false;
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while( ( bytesRead = inputStream.read( buffer ) ) > 0 ) {
                outputStream.write( buffer, 0, bytesRead );
            }
            inputStream.close();
            outputStream.close();
            return true;
        } catch ( IOException | NullPointerException ignored ) {
            ignored.printStackTrace();
            return false;
        }
    }

    /**
     * Width and height stay strings from the EXIF tags. A missing or "0" side turns both into "1",
     * so the result never has a zero or missing side. An IOException gives null.
     */
    private Dimensions readDimensions(File file) {
        try (InputStream inputStream = new FileInputStream(file)) {
            ExifInterface exif = new ExifInterface(inputStream);

            String width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            // fall back to 1x1 when the size is missing or unknown
            if (width == null || height == null || width.equals("0") || height.equals("0")) {
                width = "1";
                height = "1";
            }
            Log.d("Exif", width + "x" + height);
            return new Dimensions(width, height);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }
}
