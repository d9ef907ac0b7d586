package uk.co.taltevex.android.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.taltevex.android.views.activities.TagActivity;

/**
 * Plain text with each #tag (up to the next space) made clickable; a tap opens TagActivity for it.
 */
public class HashtagSpans {

  /**
   * Matches a # followed by one or more characters that are not a space or #; the match includes
   * the #. So "#a#b c" gives "#a" and "#b", and a lone "#" matches nothing. A newline does not end
   * a tag.
   */
  private static final Pattern HASHTAG = Pattern.compile("#[^ #]+");

  public static class Builder {

    private final String text;

    public Builder(Context context, String text) {
      // Null text becomes empty, so build then returns an empty SpannableString.
      this.text = text != null ? text : "";
    }

    /**
     * Returns the builder unchanged; build adds the spans either way.
     */
    public Builder enable() {
      return this;
    }

    public SpannableString build() {
      SpannableString spannable = new SpannableString(text);
      Matcher matcher = HASHTAG.matcher(text);
      while (matcher.find()) {
        final String tag = matcher.group();
        spannable.setSpan(new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            TagActivity.startWithTag(widget.getContext(), tag);
          }
        }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      return spannable;
    }
  }
}
