package uk.co.taltevex.android.views.activities.admin.registration;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.local.RegistrationFlowStore;
import uk.co.taltevex.android.data.repository.model.registration.RegistrationFlowData;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;

public abstract class RegistrationActivity extends BaseActivity {

    protected RegistrationFlowData flowData;
    protected boolean navigating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // flowData is read from the intent before super.onCreate runs. If there is no "DATA"
        // extra, it keeps its current value, which is null on first creation.
        if (getIntent().getParcelableExtra("DATA") != null) {
            flowData = getIntent().getParcelableExtra("DATA");
        }

        super.onCreate(savedInstanceState);
    }


    public void showStepNumber(int number) {
        // The total is fixed at 3. For example, number 2 fills the step_number format as step 2 of
        // 3.
        setupToolbar(String.format(getString(R.string.step_number), number, 3));
    }

    /**
     * All three arguments are string resource ids. The event category is always
     * R.string.GA_signup.
     */
    public void trackStep(int screenNameResId, int actionResId, int labelResId) {

        Tracker mTracker = GoogleAnalyticsTracker.getInstance().getTracker();

        mTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory(getString(R.string.GA_signup))
                .setAction(getString(actionResId))
                .setLabel(getString(labelResId))
                .build());

        mTracker.setScreenName(getString(screenNameResId));

        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());


    }

    @Override
    protected void applyBrandColor() {
        // White is used from API 23 (M) and up, vibeHippo on older versions. Dark status bar icons
        // only exist from API 23.
        int colorResId = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
                R.color.vibeHippo : R.color.white;
        Helpers.tintStatusBar(this, colorResId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same fade is used for forward navigation in startActivityForResult.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        // Only one navigation can be pending at a time. A second start before a result comes back
        // is dropped without notice. navigating goes back to false only in onActivityResult, so
        // it is only set for request codes that return a result.
        if (!navigating) {
            navigating = requestCode >= 0;

            // Flow data is stored each time the screen navigates forward. When it is null, nothing
            // is written.
            if (flowData != null) {
                RegistrationFlowStore store = new RegistrationFlowStore(this);
                store.saveRegistrationFlow(new RegistrationFlowData(this.flowData));
            }

            super.startActivityForResult(intent, requestCode);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        // This is cleared before anything else, so any result, including a cancel, lets the screen
        // navigate again.
        navigating = false;

        // An OK for request 51 is passed to this screen's own caller with the same intent, and
        // this screen finishes. Each screen in a chain started with 51 then closes in turn.
        if (requestCode == 51) {

            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, result);
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, result);

    }

    /**
     * slide a view in while fading its parent in
     *
     * @param view view to slide in
     * @param parent view to fade in
     */
    public void slideAndFadeIn(View view, View parent) {

        view.setVisibility(View.VISIBLE);
        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide);
        slide.setDuration(500);
        view.startAnimation(slide);
        // The parent is made transparent before it is shown. Both animations last 500 ms, so the
        // slide and the fade end together.
        parent.setAlpha(0);
        parent.setVisibility(View.VISIBLE);
        parent.animate()
                .alpha(1)
                .setDuration(500)
                .setListener(null);

    }

    /**
     * perform a cross fade from one view to the other
     *
     * @param duration   length of animation
     * @param transform  view to transform out
     * @param transform2 view to transform in
     */
    public void crossFade(int duration, final View transform, View transform2) {

        transform.animate()
                .setListener(null);

        // Alpha is set to 0 before the view becomes visible, so it does not flash at full opacity.
        transform2.setAlpha(0);
        transform2.setVisibility(View.VISIBLE);

        // Clearing the listener on transform2 matters: if it was the outgoing view of an earlier
        // cross fade, that end listener would otherwise set it to GONE while it is fading in.
        transform2.animate()
                .alpha(1)
                .setDuration(duration)
                .setListener(null);

        transform.animate()
                .alpha(0)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The outgoing view leaves the layout only once its fade has finished.
                        transform.setVisibility(View.GONE);
                    }
                });


    }

    /**
     * set the background image of the next button depending on its state
     * @param button button to change
     * @param active boolean in whether to show the active or not active button
     */
    public void setNextButtonState(Button button, boolean active) {

        int resId = active ? R.drawable.next : R.drawable.next_grey;
        Drawable image = android.support.v4.content.ContextCompat.getDrawable(RegistrationActivity.this, resId);

        button.setBackground(image);

    }

    /**
     * manipulate the text colour by setting it depending on the boolean
     * @param textView textview to change text colour
     * @param active boolean to determine whether the colour gets set to primary colour or black
     */
    public void setTextColorState(TextView textView, boolean active) {

        int resId = active ? R.color.vibeTiger : R.color.black;
        textView.setTextColor(android.support.v4.content.ContextCompat.getColor(this, resId));

    }


    /**
     * show a coloured validation icon depending on the boolean passed in
     * @param verified validation boolean
     * @param hint hint textview to change colour of
     * @param icon imageview that represent the validation icon state
     */
    public void updateValidationIcon(boolean verified, TextView hint, ImageView icon) {

        // When not verified, only the icon is hidden. The hint keeps whatever colour it already
        // had.
        if (verified) {

            int colorResId = R.color.black;
            hint.setTextColor(android.support.v4.content.ContextCompat.getColor(this, colorResId));

            icon.setVisibility(View.VISIBLE);

        } else {

            icon.setVisibility(View.GONE);

        }
    }
}
