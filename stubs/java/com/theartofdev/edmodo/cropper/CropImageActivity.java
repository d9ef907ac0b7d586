// Stand-in for Android-Image-Cropper's CropImageActivity (the library is not served here): crops the source image as the initial crop window would, with no UI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    /**
     * This stub crops and finishes at once with no screen, while the library shows the image with
     * a movable crop window and returns only when the user crops or cancels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = null;
        Exception error = null;
        try {
            output = crop(getIntent());
        } catch (Exception e) {
            error = e;
        } catch (OutOfMemoryError e) {
            error = new IOException("Not enough memory to crop the image", e);
        }
        Intent result = new Intent();
        result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(output, error));
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }

    /**
     * The crop window is the image less the padding ratio on each side; with a fixed aspect ratio it
     * is the largest centred window of that ratio inside it. An oval crop leaves the pixels outside
     * the ellipse transparent and is saved as PNG, a rectangle as JPEG, in the cache dir.
     */
    private Uri crop(Intent intent) throws IOException {
        Uri source = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        float padding = intent.getFloatExtra(CropImage.EXTRA_PADDING_RATIO, 0.1f);
        boolean oval = CropImageView.CropShape.OVAL.name().equals(intent.getStringExtra(CropImage.EXTRA_CROP_SHAPE));
        boolean fixAspectRatio = intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false);
        int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 1);
        int aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 1);
        if (source == null) {
            throw new IOException("No image to crop");
        }

        Bitmap bitmap = rotateByExif(source, decode(source));
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float left = width * padding;
        float top = height * padding;
        float cropWidth = width - 2 * left;
        float cropHeight = height - 2 * top;
        if (fixAspectRatio && aspectX > 0 && aspectY > 0) {
            float ratio = aspectX / (float) aspectY;
            if (cropWidth / cropHeight > ratio) {
                left += (cropWidth - cropHeight * ratio) / 2;
                cropWidth = cropHeight * ratio;
            } else {
                top += (cropHeight - cropWidth / ratio) / 2;
                cropHeight = cropWidth / ratio;
            }
        }
        int x = Math.max(0, Math.round(left));
        int y = Math.max(0, Math.round(top));
        int w = Math.max(1, Math.min(Math.round(cropWidth), bitmap.getWidth() - x));
        int h = Math.max(1, Math.min(Math.round(cropHeight), bitmap.getHeight() - y));
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);

        // The library returns an oval crop as its bounding rectangle, saved as JPEG by default,
        // and leaves the oval to the app, while here the outside is made transparent and the
        // result is saved as PNG.
        if (oval) {
            Bitmap ovalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(ovalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawOval(new RectF(0, 0, w, h), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(cropped, 0, 0, paint);
            cropped = ovalBitmap;
        }

        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + (oval ? ".png" : ".jpg"));
        OutputStream out = new FileOutputStream(file);
        try {
            cropped.compress(oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, oval ? 100 : 90, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }

    private Bitmap decode(Uri source) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Failed to load image: " + source);
        }
        try {
            // This stub decodes the image at full size, while the library samples large images
            // down as it loads them.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Failed to decode image: " + source);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    private Bitmap rotateByExif(Uri source, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return bitmap;
        }
        int degrees = 0;
        try {
            InputStream in = getContentResolver().openInputStream(source);
            if (in != null) {
                try {
                    int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        degrees = 90;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        degrees = 180;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        degrees = 270;
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
