/*
 * Runs the image editor under Robolectric's native graphics, so drawing produces real pixels. A
 * 1600 by 900 blue PNG is written to the cache and opened with a byte budget, a line is painted in
 * the first palette colour, and palette position 6 adds a view to the editor before finishing. The
 * test then reads back the result: a file in app storage within the budget, whose base64 equals
 * Helpers.getSecureString, decoded to 1000 pixels wide with the brush colour on the stroke's row.
 */
package uk.co.taltevex.android.views.activities.media.edit_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.Helpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTest {

    @Rule public final AppRule app = new AppRule();

    /** A brush stroke and a sticker from the stand-in go on the image, which comes back scaled under TARGETSIZE. */
    @Test
    public void editedImageComesBackScaledUnderTheTargetSize() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
        // A uniform blue lets the pixel check tell the brush colour apart from the background.
        photo.eraseColor(Color.rgb(20, 60, 200));
        File source = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // DATA carries the source URI and TARGETSIZE the byte budget, 40000, that the saved file
        // must fit within.
        Activity editor = AppRule.start(new Intent(context, EditImageActivity.class)
                .putExtra("DATA", Uri.fromFile(source).toString()).putExtra("TARGETSIZE", 40000));

        RecyclerView palette = editor.findViewById(R.id.palette_recycler_view);
        // At least seven items are needed because position 6 is clicked later.
        AppRule.idleUntil(() -> palette.getAdapter().getItemCount() > 6);
        palette.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(((PaletteAdapter) palette.getAdapter()).getColors().get(0).isSelected());
        PhotoEditorView editorView = editor.findViewById(R.id.photoEditorView);
        // The stroke runs across almost the full width a quarter of the way down, from x 10 to
        // width minus 10.
        int y = editorView.getHeight() / 4;
        stroke(editorView, 10, editorView.getWidth() - 10, y);

        palette.scrollToPosition(6);
        AppRule.idleUntil(() -> palette.findViewHolderForAdapterPosition(6) != null);
        // The child count before the click lets the wait detect the view the click adds to the
        // editor.
        int views = editorView.getChildCount();
        palette.findViewHolderForAdapterPosition(6).itemView.performClick();
        AppRule.idleUntil(() -> editorView.getChildCount() > views);

        shadowOf(editor).clickMenuItem(R.id.action_finish_edit);
        AppRule.idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result extra is a file name relative to filesDir.
        File saved = new File(context.getFilesDir(), shadowOf(editor).getResultIntent().getStringExtra("DATA"));
        assertTrue(saved.length() > 0 && saved.length() <= 40000);
        byte[] bytes = Files.readAllBytes(saved.toPath());
        assertEquals(Base64.encodeToString(bytes, Base64.DEFAULT), Helpers.getSecureString(context));
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The 1600-wide source must come back 1000 wide.
        assertEquals(1000, result.getWidth());
        int brush = ContextCompat.getColor(context, R.color.vibeTiger);
        // Maps the stroke's row from view to bitmap coordinates using the width ratio: y 100 in a
        // 500-wide view becomes row 200 of the 1000-wide image. The middle column stays away from
        // the stroke's ends.
        int pixel = result.getPixel(result.getWidth() / 2, y * result.getWidth() / editorView.getWidth());
        // A tolerance of 40 on red and blue absorbs the loss from scaling and saving.
        assertTrue(Math.abs(Color.red(pixel) - Color.red(brush)) < 40 && Math.abs(Color.blue(pixel) - Color.blue(brush)) < 40);
    }

    private static void stroke(PhotoEditorView view, int fromX, int toX, int y) {
        // Every event shares one timestamp; moves in 10-pixel steps between down and up draw one
        // continuous line.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int x = fromX; x <= toX; x += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
