/*
 * Shows the single-button version of the final sign-up step, where tapping the accept area is
 * itself the agreement. onAccept cross-fades the button into a spinner and asks the
 * RegistrationActionsImpl presenter to promote the registration. The presenter replies through the
 * RegistrationView callbacks: onPromotionComplete saves credentials and requests a profile update,
 * then onProfileUpdated swaps the spinner for a tick and slides in the one-last-thing panel, or
 * else goToHome or showError runs. Once the panel is visible, back or the use-app button return
 * RESULT_OK with the flow data.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.user.Avatar;
import uk.co.taltevex.android.data.repository.model.user.UserProfile;
import uk.co.taltevex.android.presenter.registration.RegistrationActions;
import uk.co.taltevex.android.presenter.registration.RegistrationActionsImpl;
import uk.co.taltevex.android.presenter.registration.RegistrationView;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.settings.SettingsPageActivity;

/**
 * Shows users the terms and conditions that they must agree to before using the app
 */
public class AcceptTermsActivity extends RegistrationActivity implements RegistrationView {

    @BindView(R.id.accept_terms_layout)
    protected FrameLayout acceptTermsLayout;
    @BindView(R.id.one_last_thing_layout)
    protected LinearLayout oneLastThingLayout;
    @BindView(R.id.one_last_thing_header)
    protected TextView oneLastThingHeader;
    @BindView(R.id.one_last_thing_subtext)
    protected TextView oneLastThingSubtext;
    @BindView(R.id.update_address_button)
    protected Button updateAddressButton;
    @BindView(R.id.open_email_app_button)
    protected Button openEmailAppButton;
    @BindView(R.id.accept_terms_text)
    protected TextView acceptTermsText;
    @BindView(R.id.accept_terms_button)
    protected RelativeLayout acceptTermsButton;
    @BindView(R.id.loading_spinner)
    protected ProgressBar loadingSpinner;
    @BindView(R.id.agree_tick_complete)
    protected ImageView agreeTickComplete;
    @BindView(R.id.accept_terms_subtext)
    protected TextView acceptTermsSubtext;
    @BindView(R.id.accept_terms_title)
    protected TextView acceptTermsHeader;

    private RegistrationActions presenter;
    /**
     * Set in onAccept and cleared only in showError, so after a successful promotion the accept
     * area no longer reacts.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and bindings come before super.onCreate so the fields are filled by the time the
        // parent's setup runs.
        setContentView(R.layout.register_accept_terms_layout);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        setupTermsText();
        // A single one-second fade from transparent to opaque, shared by the three text views so
        // they fade in together.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);
        // Header and subtext are made visible before animating so the fade can show them.
        acceptTermsHeader.setVisibility(View.VISIBLE);
        acceptTermsSubtext.setVisibility(View.VISIBLE);
        acceptTermsHeader.startAnimation(fadeIn);
        acceptTermsSubtext.startAnimation(fadeIn);
        acceptTermsText.startAnimation(fadeIn);

        presenter = new RegistrationActionsImpl(this);
        trackStep(R.string.GA_signup_screen_name_community, R.string.GA_signup_step_5, R.string.GA_signup_update_terms);
    }

    @Override
    protected void applyBrandColor() {
        // Overrides the parent's version to tint the status bar with a fixed colour resource.
        Helpers.tintStatusBar(this, R.color.vibeTiger);
    }


    /**
     * Accept terms by pressing the button
     */
    @OnClick(R.id.accept_terms_button)
    public void onAccept() {
        // There is no form check here; only the in-flight flag stops repeat taps.
        if (!submitting) {
            submitting = true;
            // Swaps the button for the spinner over 250 ms; showError reverses this.
            crossFade(250, acceptTermsButton, loadingSpinner);
            // The second argument is always false, since this screen has no email switch.
            presenter.promoteToUser(flowData.getUserRegistration(), false);
        }
    }

    public void returnResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("DATA", flowData);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @OnClick(R.id.use_app_button)
    protected void useAppButton(Button view) {
        returnResult();
    }

    /**
     * Redirect to update address / enter your new email address
     * @param view Update address button
     */
    @OnClick(R.id.update_address_button)
    protected void updateAddressButton(Button view) {
        Intent intent = new Intent(this, VerifyEmailActivity.class);
        intent.putExtra("DATA", flowData);
        startActivityForResult(intent, 51);
        overridePendingTransition(R.anim.slide, android.R.anim.fade_out);
    }


    /**
     * Create the terms and conditions text by inserting a linkable version of the Terms and Conditions text
     */
    public void setupTermsText() {
        SpannableStringBuilder termsText = new SpannableStringBuilder(getString(R.string.terms_checkbox));
        termsText.append(" ");
        // Unlike the switch-based screen, no full stop is appended, so the span covers only the
        // terms string.
        SpannableString termsLink = new SpannableString(getString(R.string.terms_and_conditions));
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(AcceptTermsActivity.this, SettingsPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("DATA", R.id.settings_t_and_cs);
                intent.putExtras(bundle);
                startActivity(intent);
                // Clears the inherited navigating flag once the settings page has been started.
                navigating = false;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Super is not called, so the text is underlined but keeps its own colour instead
                // of the default link colour.
                ds.setUnderlineText(true);
            }
        };

        // Exclusive bounds stop text added later from joining the clickable span.
        termsLink.setSpan(clickSpan, 0, termsLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.append(termsLink);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        acceptTermsText.setMovementMethod(LinkMovementMethod.getInstance());
        acceptTermsText.setLinksClickable(true);
        acceptTermsText.setText(termsText);
    }

    @Override
    public void onBackPressed() {
        // Once the result panel is showing, back completes the flow instead of returning to the
        // accept screen.
        if (oneLastThingLayout.getVisibility() == View.VISIBLE) {
            returnResult();
        } else {
            super.onBackPressed();
        }
    }

    public void showVerifyEmail(String email) {
        // Fills verify_email with the address and passes the text and the address to the helper;
        // the result becomes the panel subtext.
        SpannableStringBuilder subtextString = Helpers.highlightMatchesOptionalColor(String.format(getString(R.string.verify_email), email), false, email);
        oneLastThingSubtext.setVisibility(View.VISIBLE);
        oneLastThingSubtext.setText(subtextString);
    }

    @Override
    public void onPromotionComplete() {
        String email = flowData.getUser().getEmail();
        String plainPass = flowData.getUser().getPassword();
        showVerifyEmail(email);
        // Credentials are stored before the profile update is requested.
        Helpers.saveCredentials(this, flowData.getUser().getEmail(), flowData.getUser().getPassword());

        UserProfile profile = new UserProfile();
        Avatar av = new Avatar();
        // The avatar file is set from Helpers.getSecureString, with a fixed PNG content type.
        av.setFile(Helpers.getSecureString(this));
        av.setContentType("image/png");
        profile.setAvatar(av);

        // Add answers
        Answers.getInstance().logSignUp(new SignUpEvent().putSuccess(true));

        // The flow continues in onProfileUpdated when the presenter reports back.
        presenter.updateProfile(profile, email, plainPass);
    }

    @Override
    public void goToHome() {
        // Runs for an account that already exists: it shows the open-email button and the
        // already-had-an-account text, and removes update-address before the panel slides over the
        // accept layout.
        openEmailAppButton.setVisibility(View.VISIBLE);
        oneLastThingHeader.setText(R.string.oopsie);
        oneLastThingSubtext.setText(R.string.already_had_an_account);
        updateAddressButton.setVisibility(View.GONE);
        slideAndFadeIn(oneLastThingLayout, acceptTermsLayout);
    }

    @Override
    public void onProfileUpdated() {
        // The spinner fades into the tick over 250 ms, and the panel slide is delayed by the same
        // 250 ms so it starts once the tick is in.
        crossFade(250, loadingSpinner, agreeTickComplete);
        agreeTickComplete.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideAndFadeIn(oneLastThingLayout, acceptTermsLayout);
            }
        }, 250);
    }

    /**
     * Open the device's email app
     */
    @OnClick(R.id.open_email_app_button)
    protected void openEmailAppButton(Button view) {
        // ACTION_MAIN with CATEGORY_APP_EMAIL opens the main screen of an email app, and NEW_TASK
        // starts it in its own task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // The button is hidden whether or not the launch worked; INVISIBLE keeps its space in the
        // layout.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(String message) {
        submitting = false;
        // Animations left by the cross-fade are stopped first so they cannot override the
        // visibility and alpha restored below.
        loadingSpinner.clearAnimation();
        acceptTermsButton.clearAnimation();
        loadingSpinner.setVisibility(View.GONE);
        acceptTermsButton.setVisibility(View.VISIBLE);
        // Alpha is reset to fully opaque whatever value the interrupted cross-fade left.
        acceptTermsButton.setAlpha(1);
        showErrorDialog(message);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
