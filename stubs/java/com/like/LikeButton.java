// Stand-in for jd-alexander LikeButton (the library is not served here): a heart icon that toggles on click and reports to its OnLikeListener.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {

    private final HeartDrawable heart;
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No XML attributes for icon type, size or drawables are read, unlike the library. The
        // icon is always this drawn heart, sized at 24dp.
        heart = new HeartDrawable((int) (24 * context.getResources().getDisplayMetrics().density));
        setImageDrawable(heart);
        setClickable(true);
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setLiked(Boolean liked) {
        this.liked = liked != null && liked;
        heart.setLiked(this.liked);
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public boolean performClick() {
        // The icon only switches between outline and fill, with none of the library's burst
        // animation.
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
        super.performClick();
        return true;
    }

    private static class HeartDrawable extends Drawable {

        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartDrawable(int size) {
            this.size = size;
            paint.setStrokeJoin(Paint.Join.ROUND);
            setLiked(false);
        }

        void setLiked(boolean liked) {
            paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(liked ? 0xFFE53935 : 0xFF9E9E9E);
            invalidateSelf();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            float w = bounds.width();
            float h = bounds.height();
            float l = bounds.left;
            float t = bounds.top;
            paint.setStrokeWidth(Math.max(1f, Math.min(w, h) / 12f));
            path.reset();
            path.moveTo(l + w * 0.5f, t + h * 0.88f);
            path.cubicTo(l + w * 0.1f, t + h * 0.6f, l + w * 0.02f, t + h * 0.38f, l + w * 0.08f, t + h * 0.25f);
            path.cubicTo(l + w * 0.18f, t + h * 0.05f, l + w * 0.42f, t + h * 0.08f, l + w * 0.5f, t + h * 0.28f);
            path.cubicTo(l + w * 0.58f, t + h * 0.08f, l + w * 0.82f, t + h * 0.05f, l + w * 0.92f, t + h * 0.25f);
            path.cubicTo(l + w * 0.98f, t + h * 0.38f, l + w * 0.9f, t + h * 0.6f, l + w * 0.5f, t + h * 0.88f);
            path.close();
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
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
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
