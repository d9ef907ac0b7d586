package uk.co.taltevex.android.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp to pixels using the display density. For example, at density 2.0, 16 dp gives 32.0
 * px.
 */
public class DimensionUtils {

  public static float dpToPixels(float dp, Context context) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }
}
