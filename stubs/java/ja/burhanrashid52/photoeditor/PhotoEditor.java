// Stand-in for PhotoEditor's PhotoEditor (the library is not served here): brush colour, stickers and undo on a PhotoEditorView.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditor implements BrushDrawingView.StrokeListener {

    private final Context context;
    private final PhotoEditorView parentView;
    private final BrushDrawingView brushDrawingView;
    // Strokes and sticker views in the order they were added, for undo.
    private final List<Object> addedItems = new ArrayList<>();

    private PhotoEditor(Builder builder) {
        context = builder.context;
        parentView = builder.parentView;
        brushDrawingView = parentView.getBrushDrawingView();
        brushDrawingView.setStrokeListener(this);
    }

    /**
     * Sets the colour of the next strokes and turns brush drawing on.
     */
    public void setBrushColor(int color) {
        brushDrawingView.setBrushColor(color);
    }

    /**
     * Adds the bitmap as a sticker in the middle of the editor, inside a bordered frame (id
     * frmBorder) with a close button (id imgPhotoEditorClose); it can be dragged and pinched.
     */
    public void addImage(Bitmap bitmap) {
        final RelativeLayout sticker = new RelativeLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);

        FrameLayout border = new FrameLayout(context);
        setIdByName(border, "frmBorder");
        GradientDrawable borderDrawable = new GradientDrawable();
        borderDrawable.setStroke((int) Math.max(1, density), 0xFFFFFFFF, 4 * density, 4 * density);
        border.setBackground(borderDrawable);
        border.setPadding(padding, padding, padding, padding);
        ImageView image = new ImageView(context);
        image.setImageBitmap(bitmap);
        image.setAdjustViewBounds(true);
        border.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        sticker.addView(border, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        ImageView close = new ImageView(context);
        setIdByName(close, "imgPhotoEditorClose");
        close.setImageDrawable(new CloseDrawable((int) (20 * density)));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentView.removeView(sticker);
                addedItems.remove(sticker);
            }
        });
        sticker.addView(close, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        sticker.setOnTouchListener(new StickerTouchListener(context, sticker));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        parentView.addView(sticker, params);
        addedItems.add(sticker);
    }

    /**
     * Removes the last stroke or sticker added. Returns false when there is nothing to undo.
     */
    public boolean undo() {
        if (addedItems.isEmpty()) {
            return false;
        }
        // The removed item is dropped, so nothing can be redone here, unlike the library, which
        // keeps undone items for redo.
        Object last = addedItems.remove(addedItems.size() - 1);
        if (last instanceof View) {
            parentView.removeView((View) last);
        } else {
            brushDrawingView.removeStroke(last);
        }
        return true;
    }

    @Override
    public void onStrokeAdded(Object stroke) {
        addedItems.add(stroke);
    }

    private void setIdByName(View view, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        // A name the app does not define as an id gives 0 and leaves the view without an id,
        // unlike the library, whose own sticker layout always carries these ids.
        if (id != 0) {
            view.setId(id);
        }
    }

    public static class Builder {

        private final Context context;
        private final PhotoEditorView parentView;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.parentView = photoEditorView;
        }

        /**
         * The argument is ignored in this stub; the library uses it to decide whether added text
         * can be pinched to resize.
         */
        public Builder setPinchTextScalable(boolean pinchTextScalable) {
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }

    private static class StickerTouchListener implements View.OnTouchListener {

        private final View view;
        private final ScaleGestureDetector scaleDetector;
        private float lastRawX;
        private float lastRawY;

        StickerTouchListener(Context context, final View view) {
            this.view = view;
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Pinching here only scales the sticker, held between 0.3 and 5 times its
                    // size; the library's MultiTouchListener also rotates it.
                    float scale = Math.max(0.3f, Math.min(view.getScaleX() * detector.getScaleFactor(), 5f));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress()) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private static class CloseDrawable extends Drawable {

        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CloseDrawable(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xCC000000);
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFFFFFFFF);
            paint.setStrokeWidth(r / 4);
            float d = r / 2.5f;
            canvas.drawLine(b.exactCenterX() - d, b.exactCenterY() - d, b.exactCenterX() + d, b.exactCenterY() + d, paint);
            canvas.drawLine(b.exactCenterX() - d, b.exactCenterY() + d, b.exactCenterX() + d, b.exactCenterY() - d, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
