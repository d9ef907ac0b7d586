/*
 * Runs the final sign-up screen, where the user must turn on three legal switches before
 * continuing and may also turn on a fourth email switch. Continue sends the registration to a
 * RegistrationActionsImpl presenter, which replies through the RegistrationView callbacks here:
 * onPromotionComplete saves the credentials and asks for a profile update, and then
 * onProfileUpdated, goToHome or showError runs. A completed update, or an existing account, slides
 * in the one-last-thing panel, after which back or the use-app button finish the screen with
 * RESULT_OK and the flow data. The submitting flag, shared by onAccept and showError, stops
 * duplicate requests.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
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
import uk.co.taltevex.android.views.custom.LoadingView;

/**
 * Shows users the terms and conditions that they must agree to before using the app
 */
public class AcceptLegalActivity extends RegistrationActivity implements RegistrationView {


    @BindView(R.id.accept_legal_layout)
    protected FrameLayout acceptLegalLayout;
    /**
     * Its visibility decides what back does: once it is shown, back finishes the screen with a
     * result instead of using the default back behaviour.
     */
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
    @BindView(R.id.terms_switch)
    protected CompoundButton termsSwitch;
    /**
     * Not part of isFormValid; its checked state is read only at submission and passed to
     * promoteToUser as the second argument.
     */
    @BindView(R.id.legal_email_switch)
    protected CompoundButton legalEmailSwitch;
    @BindView(R.id.legal_terms_text)
    protected TextView termsTextView;
    @BindView(R.id.privacy_switch)
    protected CompoundButton privacySwitch;
    @BindView(R.id.in_control_switch)
    protected CompoundButton inControlSwitch;
    @BindView(R.id.legal_privacy_text)
    protected TextView privacyText;
    @BindView(R.id.continue_button)
    protected Button continueButton;
    @BindView(R.id.loading)
    protected LoadingView loadingView;
    @BindView(R.id.fade_background)
    protected View fadeBackground;

    /**
     * Created in onCreate with this activity as its view, so its results come back through the
     * overridden RegistrationView methods below.
     */
    private RegistrationActions presenter;
    /**
     * Set when a submission starts and cleared only by showError, so after a successful promotion
     * further taps on continue do nothing.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are bound before super.onCreate, so the bound fields are
        // already filled when the parent's setup runs.
        setContentView(R.layout.register_accept_legal);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        setupTermsText();
        setupPrivacyText();

        presenter = new RegistrationActionsImpl(this);
        trackStep(R.string.GA_signup_screen_name_community, R.string.GA_signup_step_5, R.string.GA_signup_update_terms);
    }


    /**
     * Fires for the three required switches only. The email switch is not listed, so toggling it
     * never changes the continue button state.
     */
    @OnCheckedChanged({R.id.terms_switch, R.id.privacy_switch, R.id.in_control_switch})
    protected void onChecked(CompoundButton button, boolean checked) {
        // Recomputes validity on every toggle. For example, terms and privacy on with in-control
        // off gives false, and the button keeps its off colour state.
        setTextColorState(continueButton, isFormValid());
    }


    /**
     * Accept terms by pressing the button
     */
    @OnClick(R.id.continue_button)
    public void onAccept() {
        // The flag blocks a second request while one is in flight, and the validity check ignores
        // taps while any of the three required switches is off.
        if (submitting == false && isFormValid()) {
            submitting = true;
            loadingView.show();
            // Puts the continue button in its off colour state for the length of the request;
            // showError turns it back on.
            setTextColorState(continueButton, false);
            presenter.promoteToUser(flowData.getUserRegistration(), legalEmailSwitch.isChecked());
        }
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
        // Opens VerifyEmailActivity for a result with request code 51, passing the flow data under
        // the DATA key.
        startActivityForResult(intent, 51);
        overridePendingTransition(R.anim.slide, android.R.anim.fade_out);
    }

    /**
     * Return whether contact and terms information is accepted and valid. Return true if submittable, false if not
     * @return true if contact and terms have been accpeted and are valid, false if not
     */
    private boolean isFormValid() {
        // All three required switches must be on; the email switch is optional.
        return inControlSwitch.isChecked() && privacySwitch.isChecked() && termsSwitch.isChecked();
    }

    /**
     * Create the terms and conditions text by inserting a linkable version of the Terms and Conditions text
     */
    public void setupTermsText() {
        // Builds the subtext, a space, then the terms link followed by a full stop. The clickable
        // span covers only the link part, including its full stop.
        SpannableStringBuilder termsText = new SpannableStringBuilder(getString(R.string.register_terms_subtext));
        termsText.append(" ");
        SpannableString termsLink = new SpannableString(getString(R.string.terms_and_conditions) + ".");
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(AcceptLegalActivity.this, SettingsPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("DATA", R.id.settings_t_and_cs);
                intent.putExtras(bundle);
                startActivity(intent);
                // Clears the inherited navigating flag once the settings page has been started.
                navigating = false;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        // The span runs from 0 to the link's full length, so the trailing full stop is clickable
        // too; exclusive bounds stop text added later from joining the span.
        termsLink.setSpan(clickSpan, 0, termsLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.append(termsLink);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsTextView.setLinksClickable(true);
        termsTextView.setText(termsText);
    }

    /**
     * Create the privacy text by inserting a linkable version of the Privacy Policy text
     */
    public void setupPrivacyText() {
        // Built the same way as setupTermsText, but the link opens the privacy settings item
        // instead.
        SpannableStringBuilder privacyText = new SpannableStringBuilder(getString(R.string.privacy_info));
        privacyText.append(" ");
        SpannableString privacyLink = new SpannableString(getString(R.string.privacy_policy_link) + ".");
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(AcceptLegalActivity.this, SettingsPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("DATA", R.id.settings_privacy);
                intent.putExtras(bundle);
                startActivity(intent);
                navigating = false;
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        privacyLink.setSpan(clickSpan, 0, privacyLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.append(privacyLink);
        // The field is reached through this because the local builder has the same name.
        this.privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        this.privacyText.setLinksClickable(true);
        this.privacyText.setText(privacyText);
    }

    public void showVerifyEmail(String email) {
        // Fills the verify_email string with the address, then hands both the text and the address
        // to the helper, whose result becomes the panel subtext.
        SpannableStringBuilder subtextString = Helpers.highlightMatchesOptionalColor(String.format(getString(R.string.verify_email), email), false, email);
        oneLastThingSubtext.setVisibility(View.VISIBLE);
        oneLastThingSubtext.setText(subtextString);
    }

    @Override
    public void onPromotionComplete() {
        // Email and password come from the flow's user; they are saved locally and later passed to
        // updateProfile along with a new profile.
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


    public void returnResult() {
        Intent returnIntent = new Intent();
        // The caller receives the flow data under DATA together with RESULT_OK.
        returnIntent.putExtra("DATA", flowData);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // Once the result panel is showing, back completes the flow instead of returning to the
        // form.
        if (oneLastThingLayout.getVisibility() == View.VISIBLE) {
            returnResult();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void goToHome() {
        // Runs for an account that already exists: loading is hidden, the panel text changes to
        // the already-had-an-account message, and the update-address button is removed before the
        // panel slides in.
        loadingView.hide();
        openEmailAppButton.setVisibility(View.VISIBLE);
        oneLastThingHeader.setText(R.string.oopsie);
        oneLastThingSubtext.setText(R.string.already_had_an_account);
        updateAddressButton.setVisibility(View.GONE);
        slideAndFadeIn(oneLastThingLayout, fadeBackground);
    }


    @Override
    public void onProfileUpdated() {
        // The panel slides in only after the loading view finishes its done animation.
        loadingView.animateToDone(new LoadingView.OnDoneListener() {
            @Override
            public void onDone() {
                slideAndFadeIn(oneLastThingLayout, fadeBackground);
            }
        });
    }

    @Override
    public void showError(String message) {
        // Undoes what onAccept set up: it clears the flag, hides loading and restores the continue
        // colour so the user can try again.
        submitting = false;
        loadingView.hide();
        setTextColorState(continueButton, true);
        showErrorDialog(message);
    }

    @Override
    public Context getContext() {
        // RegistrationView needs a Context, and the activity itself serves as one.
        return this;
    }

}
