// Stand-in for PhotoEditor's brush overlay (the library is not served here): draws touch strokes in the brush colour once a colour is set.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class BrushDrawingView extends View {

    interface StrokeListener {
        void onStrokeAdded(Object stroke);
    }

    private static final float TOUCH_TOLERANCE = 4;

    private final List<Stroke> strokes = new ArrayList<>();
    private final float brushSize;
    private int brushColor = Color.BLACK;
    private boolean brushDrawingMode;
    private Stroke currentStroke;
    private float lastX;
    private float lastY;
    private StrokeListener strokeListener;

    BrushDrawingView(Context context) {
        super(context);
        // The brush width is fixed here at 8 dp, converted to pixels by the screen density, and no
        // setter can change it, unlike the library's brush view, whose size PhotoEditor's
        // setBrushSize can change.
        brushSize = 8 * context.getResources().getDisplayMetrics().density;
    }

    void setStrokeListener(StrokeListener strokeListener) {
        this.strokeListener = strokeListener;
    }

    void setBrushColor(int color) {
        brushColor = color;
        brushDrawingMode = true;
    }

    boolean removeStroke(Object stroke) {
        boolean removed = strokes.remove(stroke);
        invalidate();
        return removed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!brushDrawingMode) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Stroke(brushColor, brushSize);
                currentStroke.path.moveTo(x, y);
                strokes.add(currentStroke);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null && (Math.abs(x - lastX) >= TOUCH_TOLERANCE || Math.abs(y - lastY) >= TOUCH_TOLERANCE)) {
                    currentStroke.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(x, y);
                    if (strokeListener != null) {
                        strokeListener.onStrokeAdded(currentStroke);
                    }
                    currentStroke = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    strokes.remove(currentStroke);
                    currentStroke = null;
                }
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        Stroke(int color, float size) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(size);
        }
    }
}
