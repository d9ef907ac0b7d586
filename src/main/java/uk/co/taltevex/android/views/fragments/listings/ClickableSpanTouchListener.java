/*
 * Finds the clickable span under a touch on a TextView and fires it when the finger lifts; the
 * listing view holders attach it to their smart-text event and location lines.
 */
package uk.co.taltevex.android.views.fragments.listings;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickableSpanTouchListener implements View.OnTouchListener{
    @Override
    public boolean onTouch(View widget, MotionEvent event) {
        // The cast is unconditional, so this listener must only be attached to a TextView.
        TextView textView = (TextView) widget;
        CharSequence text = textView.getText();

        if (text instanceof Spanned) {
            Spanned stext = (Spanned) text;

            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point from view coordinates to text layout coordinates by
                // removing padding and adding scroll, e.g. a tap at x=40 with left padding 16 and
                // scrollX 0 maps to layout x=24.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);

                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
                // A touch whose offset reaches the text length, such as one past the last
                // character, is consumed without firing any span.
                if(off >= textView.getText().length())
                   return true;

                // DOWN is consumed as well, so the matching UP comes back to this listener, and
                // only UP calls onClick, on the first span returned.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(textView);
                    }
                    return true;
                }
            }
        }

        // Returning false leaves other events, and touches outside spans, to the view's normal
        // handling.
        return false;
    }

}
