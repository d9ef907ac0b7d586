/*
 * Clips a Google Maps view so the map draws inside a rounded rectangle. Each constructor replaces
 * the 50-pixel default radius with a dimension resource. onLayout records the view's size in
 * bounds, and dispatchDraw clips the map's children to a rounded path built from those bounds
 * before drawing them.
 */
package uk.co.taltevex.android.views.activities.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

import uk.co.taltevex.android.R;

/**
 * Allows Google's MapView to be clipped into round corners
 */
public class RoundedMapView extends MapView {

    private int cornerRadiusX = 50;
    private int cornerRadiusY = 50;
    /**
     * Stays zero-sized until the first layout. It is reused across frames, so each dispatchDraw
     * clips to the size from the latest layout.
     */
    RectF bounds = new RectF();

    public RoundedMapView(Context context) {
        super(context);
        setRadius(context);
    }

    public RoundedMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRadius(context);
    }

    public RoundedMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRadius(context);
    }

    private void setRadius(Context context) {
        // The same pixel value is used for both radii, so each corner is a circular arc rather
        // than an elliptical one.
        cornerRadiusX = cornerRadiusY = context.getResources().getDimensionPixelSize(R.dimen.chat_message_corner_radius);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        // Saving first lets restoreToCount undo the clip. Without it, the clip would stay on the
        // canvas for whatever the parent draws afterwards.
        int save = canvas.save();
        path.addRoundRect(bounds, cornerRadiusX, cornerRadiusY, Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
