/*
 * Lays a bulleted error banner over an activity's content view, fades it in, and fades it out and
 * removes it when tapped or dismissed. Only one banner is tracked at a time: each showErrors call
 * removes the previous banner at once before adding a new one. show wraps a single message into a
 * one-item list for showErrors.
 */
package uk.co.taltevex.android.views.custom;

import android.animation.Animator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.taltevex.android.R;

public class ErrorAlert implements View.OnClickListener {

    private Activity activity;
    private LinearLayout alertView;

    public ErrorAlert(Activity activity) {
        this.activity = activity;
    }

    public void show(String error) {
        ArrayList<String> errors = new ArrayList<>();
        errors.add(error);
        showErrors(errors);
    }

    public void showErrors(ArrayList<String> errors) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // The old banner is removed without animation, so two banners never stack.
        if (alertView != null) {
            contentView.removeView(alertView);
        }

        // For a null or empty list the old banner is still removed and nothing replaces it.
        if (errors != null && errors.size() > 0) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflating with attachToRoot false gives layout params from contentView, and the view
            // is added by the addView call below.
            alertView = (LinearLayout) inflater.inflate(R.layout.error_alert, contentView, false);
            alertView.setVisibility(View.GONE);
            // Starts fully transparent and fades to opaque over 1000 ms; setListener(null) drops
            // any listener left on the view's animator.
            alertView.setAlpha(0f);
            alertView.setVisibility(View.VISIBLE);
            alertView.animate()
                    .alpha(1f)
                    .setDuration(1000)
                    .setListener(null);
            alertView.setOnClickListener(this);
            contentView.addView(alertView);

            TextView message = alertView.findViewById(R.id.error_message);
            StringBuilder errorMessages = new StringBuilder();

            // Each message gets a bullet, with a newline between messages but none after the last:
            // ["A", "B"] becomes "• A\n• B".
            for (int i = 0; i < errors.size(); i++) {
                errorMessages.append("• ").append(errors.get(i));
                if (i < errors.size() - 1) {
                    errorMessages.append("\n");
                }
            }
            message.setText(errorMessages);
        }
    }

    public void dismiss() {
        final ViewGroup contentView = activity.findViewById(android.R.id.content);
        if (alertView != null) {
            // Held in a final local so that the callback removes the view that was fading, even if
            // showErrors has replaced alertView by then.
            final LinearLayout fadingView = alertView;
            alertView.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The banner stays attached until the 500 ms fade finishes.
                            contentView.removeView(fadingView);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
