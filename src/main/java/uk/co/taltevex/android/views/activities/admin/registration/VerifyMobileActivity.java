/*
 * Runs the mobile-verification step of registration. It shows the number an SMS code was sent to
 * and a pin box for that code. When no SMS verification exists yet, or the user asks, it shows a
 * country-code picker and number field for a new number instead. The entered code and any new
 * number go to the MobileVerificationActions presenter. The MobileVerificationView methods here
 * either store fresh registration data and return to code entry, show an error, or store verified
 * data and fade the content out before opening the legal-acceptance step.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.hbb20.CountryCodePicker;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.presenter.registration.MobileVerificationActions;
import uk.co.taltevex.android.presenter.registration.MobileVerificationPresenter;
import uk.co.taltevex.android.data.repository.local.RegistrationFlowStore;
import uk.co.taltevex.android.data.repository.model.registration.MobileNumber;
import uk.co.taltevex.android.data.repository.model.registration.RegistrationFlowData;
import uk.co.taltevex.android.data.repository.model.registration.UserRegistrationData;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.custom.ErrorAlert;

public class VerifyMobileActivity extends RegistrationActivity implements MobileVerificationView {

    @BindView(R.id.verify_subtext) protected TextView subtextTextView;
    @BindView(R.id.verify_title) protected TextView titleTextView;
    @BindView(R.id.update_number_button_confirm) protected Button updateNumberConfirmButton;
    @BindView(R.id.verify_code_edit_text) protected PinEntryEditText codeEditText;
    @BindView(R.id.resend_button) protected Button resendCodeButton;
    @BindView(R.id.verify_code_input_layout) protected TextInputLayout codeInputLayout;
    @BindView(R.id.ccp) protected CountryCodePicker countryCodePicker;
    @BindView(R.id.mobile_number_edit_text) protected EditText mobileEditText;
    @BindView(R.id.mobile_label) protected TextView mobileLabel;
    @BindView(R.id.mobile_check) protected ImageView mobileNumberCheck;
    @BindView(R.id.content_view) protected LinearLayout contentLayout;
    @BindView(R.id.help_buttons) protected LinearLayout helpButtonsLayout;
    @BindView(R.id.need_help) protected Button needHelpButton;
    @BindView(R.id.code_input_layout) protected FrameLayout codeInput;
    @BindView(R.id.number_input_layout) protected RelativeLayout mobileNumberInput;

    /**
     * Set when the user opens number editing; onBackPressed uses it to return to code entry
     * instead of leaving.
     */
    private boolean updatingNumber = false;
    private MobileVerificationActions presenter;
    /**
     * Alert from the last failed number check, kept so a later valid number can dismiss it.
     */
    private ErrorAlert phoneErrorPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.register_verify_phone_layout);
        // Views are bound before the superclass onCreate, so the fields are set when it runs.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        setupToolbar("Mobile Verification");
        presenter = new MobileVerificationPresenter(this);
        // Sends the code as soon as the pin field reports it complete.
        codeEditText.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                verifyCode(str.toString());
            }
        });

        // Links the picker to the number field, so its validity checks and full number use the
        // typed digits.
        countryCodePicker.registerCarrierNumberEditText(mobileEditText);

        // With no SMS verification on record there is no code to enter, so the screen opens in
        // number-update mode.
        if (flowData.getUserRegistration() != null && flowData.getUserRegistration().getSmsVerification() != null) {
            showSubtextWithNumber(
                    flowData.getUserRegistration().getSmsVerification().getNumber(),
                    getString(R.string.verify_number)
            );
            //explicitly show keyboard for confirmation code entry
            codeEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    codeEditText.focus();
                }
            }, 200);
            trackStep(R.string.GA_signup_screen_name_confirm, R.string.GA_signup_step_4,
                    R.string.GA_signup_code);

        }else {
            showNumberError();
        }
    }

    @Override
    protected void onResume() {
        // The validity listener is registered again on every resume. Full opacity is restored
        // because animateContentOut leaves the content at alpha 0 before moving to the next
        // screen.
        super.onResume();
        listenForPhoneValidity();
        contentLayout.setAlpha(1);
    }

    public void verifyCode(String code) {
        hideKeyboard();
        // Without registration data the entered code is dropped, after the keyboard has been
        // hidden.
        if (flowData != null && flowData.getUserRegistration() != null) {
            presenter.verifyMobileNumber(flowData.getUserRegistration(), code);
        }
    }

    @OnClick(R.id.resend_button)
    public void resendCodeClick() {
        // Resends to the full number stored in flowData, then calls crossFade over 250 ms with the
        // two views in the opposite order to needHelp.
        presenter.sendMobileVerificationSms(flowData.getUserRegistration(),
                flowData.getMobileNumber().getFullMobileNumber());
        crossFade(250, helpButtonsLayout, needHelpButton);
    }

    public void listenForPhoneValidity() {
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                updateValidationIcon(isValidNumber, mobileLabel, mobileNumberCheck);
            }
        });
    }


    @Override
    public void updateValidationIcon(boolean isValidNumber, TextView mobileLabel, ImageView mobileNumberCheck) {
        super.updateValidationIcon(isValidNumber, mobileLabel, mobileNumberCheck);
        // A valid number closes the error popup from isPhoneNumberValid; the confirm button is
        // enabled only while the number is valid.
        if (isValidNumber && phoneErrorPopup != null) phoneErrorPopup.dismiss();
        setButtonEnabled(updateNumberConfirmButton, isValidNumber);
    }

    public boolean isPhoneNumberValid() {
        final boolean isValidNumber = countryCodePicker.isValidFullNumber();
        if (!isValidNumber) {
            // On failure the label switches to its error colour state, and a new alert is shown
            // and stored in phoneErrorPopup.
            setTextColorState(mobileLabel, true);
            phoneErrorPopup = new ErrorAlert(this);
            phoneErrorPopup.show(getString(R.string.mobile_number_validation_error_message));
            return false;
        }
        return true;
    }

    @OnClick(R.id.update_number_button)
    public void updateNumberButton() {
        updatingNumber = true;
        // The subtext is replaced here; showNumberUpdate then sets the title and swaps the inputs.
        subtextTextView.setText(R.string.update_number);
        showNumberUpdate();
    }

    @OnClick(R.id.update_number_button_confirm)
    public void updateNumberConfirmButton() {
        if (isPhoneNumberValid()) {
            // The number is built from the picker's code with a plus and the raw typed text, for
            // example "+44" and "7700900123". The SMS goes to getFullMobileNumber of this new
            // object.
            final MobileNumber mobileNumber = new MobileNumber(
                    countryCodePicker.getSelectedCountryCodeWithPlus(), mobileEditText.getText().toString()
            );
            // Stored in flowData before the request, so resendCodeClick and showNumberError use
            // the new number.
            flowData.setMobileNumber(mobileNumber);
            presenter.sendMobileVerificationSms(flowData.getUserRegistration(),
                    mobileNumber.getFullMobileNumber());
        }
    }

    public void showCodeInput(String number) {
        trackStep(R.string.GA_signup_screen_name_confirm, R.string.GA_signup_step_4,
                R.string.GA_signup_code);
        // Alpha is reset along with visibility so the help button is opaque whatever earlier fades
        // did to it.
        needHelpButton.setAlpha(1);
        needHelpButton.setVisibility(View.VISIBLE);
        showSubtextWithNumber(number, getString(R.string.verify_number));
        mobileNumberInput.setVisibility(View.GONE);
        updateNumberConfirmButton.setVisibility(View.GONE);
        codeInput.setVisibility(View.VISIBLE);
        // Focusing and clearing the pin box readies it for a new code.
        codeEditText.focus();
        codeEditText.setText("");
        titleTextView.setText(R.string.tell_us_it_s_you);
    }

    public void showSubtextWithNumber(String number, String baseText) {
        // baseText takes the number as its format argument. The result and the number go to
        // highlightMatchesOptionalColor, and the returned spannable is shown.
        final String finalText = String.format(baseText, number);
        final SpannableStringBuilder boldText = Helpers.highlightMatchesOptionalColor(finalText, false, number);
        subtextTextView.setVisibility(View.VISIBLE);
        subtextTextView.setText(boldText);
    }

    public void showNumberError() {
        // Reads the number from flowData, because this runs when no SMS verification is available
        // to read it from.
        showSubtextWithNumber(flowData.getMobileNumber().getFullMobileNumber(), getString(R.string.verify_number_error_subtext));
        showNumberUpdate();
    }

    @Override
    public void displayUserData(UserRegistrationData userData) {
        // Stores the new registration data, confirms with a snackbar that the code was resent, and
        // shows code entry for the number in that data.
        flowData.setUserRegistration(userData);
        showSnackbar(getString(R.string.code_resent), findViewById(android.R.id.content));
        showCodeInput(userData.getSmsVerification().getNumber());
    }

    public void showNumberUpdate() {
        trackStep(R.string.GA_signup_screen_name_update_number, R.string.GA_signup_step_4,
                R.string.GA_signup_update_number);
        // Swaps the pin box for the number form and hides both help controls.
        codeInput.setVisibility(View.GONE);
        mobileNumberInput.setVisibility(View.VISIBLE);
        updateNumberConfirmButton.setVisibility(View.VISIBLE);
        titleTextView.setText(R.string.request_number_again);
        mobileEditText.requestFocus();
        needHelpButton.setVisibility(View.GONE);
        helpButtonsLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorMessage) {
        showErrorDialog(errorMessage);
    }

    @Override
    public void saveUserData(UserRegistrationData userData) {
        flowData.setUserRegistration(userData);
        // Moving on to the next step waits for the fade-out to finish.
        animateContentOut();
    }

    public void animateContentOut() {
        // A 500 ms linear fade of the whole content from opaque to transparent.
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(
                contentLayout, View.ALPHA, 1.0f, 0.0f
        );
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Android also calls onAnimationEnd after a cancel, so navigation happens either
                // way.
                navigateToAcceptLegal();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        fadeOut.setInterpolator(new LinearInterpolator());
        fadeOut.setDuration(500);

        fadeOut.start();
    }

    @SuppressLint("RestrictedApi")
    public void navigateToAcceptLegal() {
        final Intent nextIntent = new Intent(this, AcceptLegalActivity.class);
        nextIntent.putExtra("DATA", flowData);
        // A copy of the flow is saved through RegistrationFlowStore before the next screen starts.
        final RegistrationFlowStore flowStore = new RegistrationFlowStore(this);
        flowStore.saveRegistrationFlow(new RegistrationFlowData(flowData));
        // Started for a result under request code 51.
        startActivityForResult(nextIntent, 51);
    }

    @Override
    public void onBackPressed() {
        // Back returns to code entry only when the user opened number editing, the number form is
        // on screen and an SMS verification exists to show. Otherwise normal back handling runs.
        if (updatingNumber && mobileNumberInput.getVisibility() == View.VISIBLE &&
                flowData.getUserRegistration() != null &&
                flowData.getUserRegistration().getSmsVerification() != null) {
            showCodeInput(flowData.getUserRegistration().getSmsVerification().getNumber());
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.need_help)
    public void needHelp(Button button) {
        crossFade(250, button, helpButtonsLayout);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showErrorPrompt() {
        // Shows the incorrect-code error on the layout and clears the pin box for a retry.
        codeInputLayout.setError(getString(R.string.incorrect_code));
        codeEditText.setText("");
    }
}
