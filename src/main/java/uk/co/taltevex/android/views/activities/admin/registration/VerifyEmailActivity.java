/*
 * Runs the email-verification step of registration. It shows the address held in the shared
 * flowData and lets the user open an email app, switch to an edit mode to correct the address, or
 * return the flow data to the caller. A corrected address is written into flowData and sent to the
 * ProfileSaver. The save's success or error callbacks switch the screen back to the verify prompt
 * or to the unreachable-error edit mode. Two RxTextView subscriptions on the email box keep the
 * validation icon and the confirm button's enabled state in step with the typed text, and
 * onDestroy disposes both.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.profileactions.ProfileSaveAction;
import uk.co.taltevex.android.profileactions.ProfileSaver;
import uk.co.taltevex.android.data.repository.model.user.UserProfile;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.profile.EditProfileView;
import uk.co.taltevex.android.views.custom.ErrorAlert;

public class VerifyEmailActivity extends RegistrationActivity implements EditProfileView {

    @BindView(R.id.use_app_button) protected Button useAppButton;
    @BindView(R.id.update_address_button) protected Button updateAddressButton;
    @BindView(R.id.update_address_button_confirm) protected Button updateAddressButtonConfirm;
    @BindView(R.id.open_email_app_button) protected Button openEmailAppButton;
    @BindView(R.id.email_check) protected ImageView emailCheck;
    @BindView(R.id.email_label) protected TextView emailLabel;
    @BindView(R.id.verify_title) protected TextView verifyTitleTextView;
    @BindView(R.id.verify_subtext) protected TextView verifySubtextTextView;

    /**
     * Created in onCreate only when flowData exists; the confirm handler calls it to save the new
     * address.
     */
    private ProfileSaver presenter;
    /**
     * Dismissed by updateValidationIcon whenever the typed email becomes valid and this alert is
     * set.
     */
    private ErrorAlert successAnimator;

    @BindView(R.id.email_edit_box_layout) protected LinearLayout updateEmailLayout;
    @BindView(R.id.email_edit_box) protected EditText emailEditText;

    /**
     * Subscription from observeEmailInput, which lasts for the whole activity.
     */
    private Disposable textChangeSubscription;
    /**
     * Subscription from showUpdateEmailMode, replaced each time edit mode is shown.
     */
    private Disposable editModeSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.register_verify_email_layout);
        // Views are bound before the superclass onCreate runs, and observeEmailInput needs
        // emailEditText already bound, so this order must be kept.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        observeEmailInput();

        // Without flowData no presenter is created and no step is tracked.
        if (flowData != null) {
            presenter = new ProfileSaveAction(this);

            trackStep(R.string.GA_signup_update_email, R.string.GA_signup_step_5,
                    R.string.GA_signup_update_email);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the text-change streams held in the fields so they no longer update views after
        // destruction.
        Helpers.disposeQuietly(textChangeSubscription);
        Helpers.disposeQuietly(editModeSubscription);
        super.onDestroy();
    }

    @OnClick(R.id.open_email_app_button)
    protected void openEmailAppButton(Button button) {
        // ACTION_MAIN with CATEGORY_APP_EMAIL launches an email app's main screen, and
        // FLAG_ACTIVITY_NEW_TASK opens it in its own task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // The button is hidden whether or not an email app opened; a missing app is only logged
        // above.
        button.setVisibility(View.GONE);
    }

    @OnClick(R.id.update_address_button)
    protected void updateAddressButton(Button button) {
        showUpdateEmailMode();
    }

    @OnClick(R.id.update_address_button_confirm)
    protected void setUpdateAddressButtonConfirm(Button button) {

        // Taps with an invalid address are ignored without feedback.
        if (!isEmailValid()) {
            return;
        }

        final String email = emailEditText.getText().toString().trim();
        // The trimmed address updates flowData first, so showVerifyPrompt and useAppButton see it
        // even before the save completes.
        flowData.getUser().setEmail(email);

        // The saved profile carries only the email, and the result comes back through
        // onSaveSuccess or showError.
        final UserProfile profile = new UserProfile();
        profile.setEmail(emailEditText.getText().toString().trim());
        presenter.saveProfile(profile, Helpers.getUserId(this));
    }

    /**
     * Validates the trimmed text, the same form that setUpdateAddressButtonConfirm saves.
     */
    public boolean isEmailValid() {
        final String trimmedEmailAddress = emailEditText.getText().toString().trim();
        return Helpers.isValidEmail(trimmedEmailAddress);
    }

    /**
     * Restores the default layout after a successful save: the verify buttons are shown, and the
     * edit box and confirm button are hidden.
     */
    public void showVerifyPrompt() {
        hideKeyboard();
        verifyTitleTextView.setText(R.string.one_last_thing);
        showSubtextWithEmail(flowData.getUser().getEmail(), getString(R.string.verify_email));
        useAppButton.setVisibility(View.VISIBLE);
        openEmailAppButton.setVisibility(View.VISIBLE);
        updateAddressButton.setVisibility(View.VISIBLE);
        updateEmailLayout.setVisibility(View.GONE);
        updateAddressButtonConfirm.setVisibility(View.GONE);
    }

    /**
     * The subtext is set three times in a row. It starts as the error string, showUpdateEmailMode
     * then replaces it with the update subtext, and when flowData exists it ends as the error
     * string formatted with the current address.
     */
    public void showUnreachableError() {
        verifyTitleTextView.setText(R.string.we_cant_reach_you);
        verifySubtextTextView.setText(R.string.verify_email_error);
        showUpdateEmailMode();

        if (flowData != null) {
            final String errorText = getString(R.string.verify_email_error);
            showSubtextWithEmail(flowData.getUser().getEmail(), errorText);
        }
    }

    private void observeEmailInput() {
        // RxTextView emits the current text on subscribe, so the icon and the confirm button
        // reflect the initial contents at once and then update on every edit.
        textChangeSubscription = RxTextView.textChanges(emailEditText).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                final boolean valid = Helpers.isValidEmail(emailEditText.getText().toString());
                updateValidationIcon(valid, emailLabel, emailCheck);
                setButtonEnabled(updateAddressButtonConfirm, valid);
            }
        });
    }

    @Override
    public void updateValidationIcon(boolean isValidEmail, TextView emailLabel, ImageView emailCheck) {
        super.updateValidationIcon(isValidEmail, emailLabel, emailCheck);
        if (isValidEmail && successAnimator != null)
            successAnimator.dismiss();
    }

    public void showUpdateEmailMode() {
        updateEmailLayout.setVisibility(View.VISIBLE);
        updateAddressButtonConfirm.setVisibility(View.VISIBLE);
        updateAddressButton.setVisibility(View.GONE);
        openEmailAppButton.setVisibility(View.GONE);
        verifySubtextTextView.setText(R.string.update_email_subtext);
        useAppButton.setVisibility(View.GONE);

        // Disposing the previous subscription first keeps repeated calls from stacking extra
        // watchers on the same field.
        Helpers.disposeQuietly(editModeSubscription);
        editModeSubscription = RxTextView.textChanges(emailEditText).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                final boolean email = Helpers.isValidEmail(emailEditText.getText().toString());
                setButtonEnabled(updateAddressButtonConfirm, email);
            }
        });
    }

    public void showSubtextWithEmail(String email, String text) {
        final String finalText = String.format(text, email);
        final SpannableStringBuilder boldText = Helpers.highlightMatchesOptionalColor(finalText, false, email);
        verifySubtextTextView.setText(boldText);
    }

    @OnClick(R.id.use_app_button)
    protected void useAppButton() {
        // Returns the flow data to the caller under the "DATA" extra with RESULT_OK, then closes
        // the screen.
        final Intent data = new Intent();
        data.putExtra("DATA", flowData);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSaveSuccess() {
        showVerifyPrompt();
    }

    @Override
    public void showError(String errorMessage) {
        // After showing the message, the screen switches to the unreachable-error edit mode so the
        // address can be corrected.
        showErrorDialog(errorMessage);
        showUnreachableError();
    }
}
