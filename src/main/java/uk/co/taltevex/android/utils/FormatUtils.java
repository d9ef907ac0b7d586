/*
 * Named shortcuts that pass straight through to Helpers, for joining reason lines and for long
 * relative time text.
 */
package uk.co.taltevex.android.utils;

import android.content.Context;

import java.util.Date;
import java.util.List;

public class FormatUtils {

  public static String buildReasonParams(List<String> lines) {
    return Helpers.joinWithBlankLines(lines);
  }

  public static String formatRelativeTimeLong(Context context, Date date) {
    return Helpers.formatRelativeTimeLong(context, date);
  }
}
