/*
 * A Picasso transformation that keeps the bitmap's size and draws it as a rounded rectangle, inset
 * by margin on every side.
 */
package uk.co.taltevex.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransform implements Transformation {

  private final int radius;
  private final int margin;

  public RoundedCornersTransform(int radius, int margin) {
    this.radius = radius;
    this.margin = margin;
  }

  @Override
  public Bitmap transform(Bitmap source) {
    int width = source.getWidth();
    int height = source.getHeight();

    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    // For example, a 200x100 source with margin 10 gives the rectangle from 10,10 to 190,90. The
    // image is not shifted, so its edges are clipped, and pixels outside the rectangle stay empty.
    canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);

    if (source != result) {
      source.recycle();
    }
    return result;
  }

  @Override
  public String key() {
    // Both values go into Picasso's cache key, so each radius and margin setting is cached
    // separately.
    return "rounded(radius=" + radius + ", margin=" + margin + ")";
  }
}
