package uk.co.taltevex.android.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTagCategory;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextItem;
import uk.co.taltevex.android.views.activities.TagActivity;
import uk.co.taltevex.android.views.activities.profile.ProfileActivity;

/**
 * Smart text as a SpannableString. Tags show their display text, or their tag value with
 * setUseTagValue(true); when clickable, a user tag opens that user's profile and any other tag
 * opens TagActivity. setSeparator(true) puts SmartText.DEFAULT_DELIMITER between the items.
 */
public class SmartTextSpans {

  public static class Builder {

    private final Context context;
    private final SmartText smartText;
    private boolean clickable;
    private boolean separator;
    private boolean useTagValue;
    /**
     * A value of 0 means no color is applied.
     */
    private int colorResId;

    public Builder(Context context, SmartText smartText) {
      this.context = context;
      this.smartText = smartText;
    }

    /**
     * Same as setClickable(true).
     */
    public Builder makeClickable() {
      return setClickable(true);
    }

    public Builder setClickable(boolean clickable) {
      this.clickable = clickable;
      return this;
    }

    public Builder setSeparator(boolean separator) {
      this.separator = separator;
      return this;
    }

    public Builder setUseTagValue(boolean useTagValue) {
      this.useTagValue = useTagValue;
      return this;
    }

    public Builder setColor(int colorResId) {
      this.colorResId = colorResId;
      return this;
    }

    public SpannableString build() {
      SpannableStringBuilder builder = new SpannableStringBuilder();
      // A null smartText or a null item list gives an empty SpannableString.
      ArrayList<SmartTextItem> items = smartText != null ? smartText.getSmartText() : null;
      if (items != null) {
        for (int i = 0; i < items.size(); i++) {
          SmartTextItem item = items.get(i);
          // The delimiter goes only between items, so three items get it twice and nothing is
          // added before the first or after the last.
          if (separator && i > 0) {
            builder.append(SmartText.DEFAULT_DELIMITER);
          }
          // Items that are neither a smart tag nor a string add nothing.
          if (item.isSmartTag()) {
            SmartTag tag = item.getSmartTag();
            String text = useTagValue ? tag.getTag() : tag.getDisplay();
            // The span covers only this tag's text, from its start offset to the current end. A
            // null tag text is appended as empty.
            int start = builder.length();
            builder.append(text != null ? text : "");
            Object span = buildSpan(tag);
            if (span != null) {
              builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
          } else if (item.isString()) {
            builder.append(item.getString());
          }
        }
      }
      return new SpannableString(builder);
    }

    private Object buildSpan(final SmartTag tag) {
      // The color resource is looked up again on each call, which means once per tag.
      final Integer color = colorResId != 0 ? ContextCompat.getColor(context, colorResId) : null;
      // A clickable span sets the color only when one is given, and always removes the default
      // link underline.
      if (clickable) {
        return new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            openTag(widget.getContext(), tag);
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            if (color != null) {
              ds.setColor(color);
            }
            ds.setUnderlineText(false);
          }
        };
      }
      // When the span is not clickable, a color gives a ForegroundColorSpan and no color gives
      // null, which leaves the tag as plain text.
      return color != null ? new ForegroundColorSpan(color) : null;
    }
  }

  /**
   * A user tag opens the profile for the id from getUserIdFromSmarty. A user tag with no id, and a
   * tag of any other category, opens TagActivity with the tag value instead.
   */
  private static void openTag(Context context, SmartTag tag) {
    if (SmartTagCategory.User.equals(tag.getCategoryEnum())) {
      String userId = tag.getUserIdFromSmarty();
      if (userId != null) {
        ProfileActivity.start(context, userId);
        return;
      }
    }
    TagActivity.startWithTag(context, tag.getTag());
  }
}
