/*
 * Third registration step: collects first name, last name and a mobile number, shows the avatar
 * chosen earlier, and submits the whole registration through RegistrationFlowPresenter. The
 * RegistrationFlowData arriving under "DATA" prefills the fields and is filled in by
 * submitDetails. After onRegistrationComplete it is passed on to VerifyMobileActivity. Text
 * watchers bound in onResume and disposed in onPause drive updateValidationIcon, which sets the
 * add-details button's look from the three check icons. The content slides in after a short delay
 * unless power saving is on.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hbb20.CountryCodePicker;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.squareup.picasso.Picasso;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.registration.MobileNumber;
import uk.co.taltevex.android.data.repository.model.registration.RegistrationFlowData;
import uk.co.taltevex.android.data.repository.model.registration.UserRegistrationData;
import uk.co.taltevex.android.data.repository.model.user.User;
import uk.co.taltevex.android.presenter.registration.RegistrationFlowActions;
import uk.co.taltevex.android.presenter.registration.RegistrationFlowPresenter;
import uk.co.taltevex.android.utils.CircleTransform;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.RegistrationView;
import uk.co.taltevex.android.views.custom.ErrorAlert;
import uk.co.taltevex.android.views.custom.LoadingView;

/**
 * Profile Details activity with Mobile phone number picker
 */
public class ProfileDetailsActivity extends AvatarRegistrationActivity implements RegistrationView {

    /**
     * Its transition name is cleared after the enter transition ends; clicking it picks a new
     * image.
     */
    @BindView(R.id.selected_avatar_image) protected ImageView avatarImage;
    @BindView(R.id.add_details_button) protected Button addDetailsButton;
    @BindView(R.id.mobile_number_edit_text) protected EditText mobileEditText;
    @BindView(R.id.first_name_edit_box) protected EditText firstNameEditText;
    @BindView(R.id.last_name_edit_box) protected EditText lastNameEditText;
    @BindView(R.id.first_name_label) protected TextView firstNameLabel;
    @BindView(R.id.last_name_label) protected TextView lastNameLabel;
    @BindView(R.id.mobile_label) protected TextView mobileLabel;
    /**
     * These check icons double as validity state: updateValidationIcon reads all three to decide
     * the button look.
     */
    @BindView(R.id.first_name_check) protected ImageView firstNameCheck;
    @BindView(R.id.last_name_check) protected ImageView lastNameCheck;
    @BindView(R.id.mobile_check) protected ImageView mobileNumberCheck;
    @BindView(R.id.content_layout) protected LinearLayout contentLayout;
    @BindView(R.id.loading_screen) protected LoadingView loadingView;
    @BindView(R.id.ccp) protected CountryCodePicker countryCodePicker;

    private ErrorAlert errorDialog;
    /**
     * Flow data from the intent, changed in place by submitDetails and onRegistrationComplete.
     */
    private RegistrationFlowData registrationData;
    private RegistrationFlowActions registrationPresenter;
    private CompositeDisposable disposables;

    // Set once the content slide-up animation has started
    boolean contentShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.register_profile_details_layout);
        ButterKnife.bind(this);

        // The layout is set and the views bound before super.onCreate, so the bound fields are
        // already set while the superclass code runs.
        super.onCreate(savedInstanceState);
        showStepNumber(3);

        // Read before populateFields, which takes the user and the mobile number from it.
        registrationData = getIntent().getParcelableExtra("DATA");
        // The picker is linked to the number box before populateFields sets the full number
        // through the picker.
        countryCodePicker.registerCarrierNumberEditText(mobileEditText);
        populateFields();

        // try and preload image from the registration
        if (registrationData != null) {
            // Loads the avatar path stored by the earlier image step.
            onAvatarReady(registrationData.getAvatarFilePath());

            if (!contentShown) {
                slideViewUp(contentLayout);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
            }
        }

        // Disposed in onDestroy.
        registrationPresenter = new RegistrationFlowPresenter(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only on API 21+, where window shared-element transitions are available.
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // clear the shared element transitions once the enter transition has ended
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setSharedElementReturnTransition(null);
                        getWindow().setSharedElementReenterTransition(null);
                        avatarImage.setTransitionName(null);
                    }
                }


                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
        }

        mobileEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits. Any other action returns false, so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitDetails();
                    return true;
                }
                return false;
            }
        });

        trackStep(R.string.GA_signup_screen_name_details, R.string.GA_signup_step_3, R.string.GA_signup_details);
    }

    @Override
    public void setNextButtonState(Button stateButton, boolean isActive) {
        // Only swaps the background between an orange tick and a grey one. This override changes
        // no enabled state, so the validation in submitDetails is what holds back incomplete
        // input.
        stateButton.setBackground(ContextCompat.getDrawable(this, isActive ? R.drawable.orange_tick : R.drawable.next_tick_grey));
    }

    @Override
    protected void onResume() {
        // Watchers are rebuilt on each resume and disposed in onPause, so the text watchers run
        // only while the screen is resumed.
        bindInputWatchers();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // disposeQuietly clears the two text watchers; the picker's validity listener is not part
        // of this set.
        Helpers.disposeQuietly(disposables);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        registrationPresenter.dispose();
        super.onDestroy();
    }

    /**
     * Populate the user registration fields with pre-filled data
     */
    private void populateFields() {
        // registrationData and its user must be non-null here. Empty names leave the boxes
        // unchanged.
        User user = registrationData.getUser();

        setTextIfNotEmpty(firstNameEditText, user.getFirstName());
        setTextIfNotEmpty(lastNameEditText, user.getLastName());

        if (registrationData.getMobileNumber() != null) {
            MobileNumber mobileNumber = registrationData.getMobileNumber();
            // The stored full number is set through the picker rather than written into the edit
            // box directly.
            countryCodePicker.setFullNumber(mobileNumber.getFullMobileNumber());
        }
    }

    public void setTextIfNotEmpty(EditText text, String value) {
        // Null or empty values are skipped and the box is left as it was; otherwise the cursor
        // moves to the end of the new text.
        if (value != null && !value.isEmpty()) {
            text.setText(value);
            text.setSelection(text.getText().length());
        }
    }

    private void bindInputWatchers() {
        // RxTextView emits the current text on subscribe, so each name check runs once straight
        // away with any prefilled value.
        disposables = new CompositeDisposable();

        disposables.add(RxTextView.textChanges(firstNameEditText).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence text) throws Exception {
                // A name counts as valid when it is non-blank after trimming: "  " fails, while "
                // A " passes.
                updateValidationIcon(!firstNameEditText.getText().toString().trim().isEmpty(), firstNameLabel, firstNameCheck);
            }
        }));

        disposables.add(RxTextView.textChanges(lastNameEditText).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence text) throws Exception {
                updateValidationIcon(!lastNameEditText.getText().toString().trim().isEmpty(), lastNameLabel, lastNameCheck);
            }
        }));

        // Validity comes from the picker's own number check. This setter installs a new listener
        // on every resume.
        countryCodePicker.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                updateValidationIcon(isValidNumber, mobileLabel, mobileNumberCheck);
            }
        });
    }

    @Override
    public void updateValidationIcon(boolean success, final TextView label, final ImageView icon) {
        super.updateValidationIcon(success, label, icon);

        // A valid field unflags its label; an invalid one leaves the label as it was.
        if (success) {
            setTextColorState(label, false);
        }

        // Any open error dialog closes on every validation change, valid or not.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        // All three check icons must be visible; a single hidden icon gives the grey tick.
        boolean canUpload = firstNameCheck.getVisibility() == View.VISIBLE
                 && lastNameCheck.getVisibility() == View.VISIBLE
                 && mobileNumberCheck.getVisibility() == View.VISIBLE;

        setNextButtonState(addDetailsButton, canUpload);
    }

    public void slideViewUp(View view) {
        // Skips the animation in power save mode on android OS 21+
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isPowerSaveMode exists from API 21, so older devices always animate. A null PowerManager
        // also skips the animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (pm == null || pm.isPowerSaveMode())) {
            view.setVisibility(View.VISIBLE);
        } else {
            // Posted 200 ms later on the avatar view. The slide then runs for 500 ms, which
            // overrides the duration set in the animation resource.
            avatarImage.postDelayed(() -> {
                final Animation slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.slide);
                slideUpAnimation.setDuration(500);
                slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The view keeps its earlier visibility until the animation actually
                        // starts.
                        view.setVisibility(View.VISIBLE);
                        contentShown = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(slideUpAnimation);
            }, 200);
        }
    }

    public boolean validateInputs() {
        ArrayList<String> errors = new ArrayList<>();

        boolean isValid = true;
        // Every check runs, so all missing fields are reported together; trimming makes blank
        // names fail.
        if (firstNameEditText.getText().toString().trim().isEmpty()) {
            errors.add(getString(R.string.first_name_validation_error_message));
            setTextColorState(firstNameLabel, true);
            isValid = false;
        }

        if (lastNameEditText.getText().toString().trim().isEmpty()) {
            errors.add(getString(R.string.last_name_validation_error_message));
            setTextColorState(lastNameLabel, true);
            isValid = false;
        }

        // The picker's full-number check decides mobile validity; this branch does not flag the
        // mobile label.
        if (!countryCodePicker.isValidFullNumber()) {
            errors.add(getString(R.string.mobile_number_validation_error_message));
            isValid = false;
        }

        // Created lazily and kept, so updateValidationIcon can dismiss it later.
        if (errorDialog == null) {
            errorDialog = new ErrorAlert(this);
        }
        // Shown with whatever list was built, including an empty one when everything passes.
        errorDialog.showErrors(errors);
        return isValid;
    }

    public void submitDetails() {
        if (validateInputs()) {
            // Trimmed names go into the user object inside registrationData.
            registrationData.getUser().setFirstName(firstNameEditText.getText().toString().trim());
            registrationData.getUser().setLastName(lastNameEditText.getText().toString().trim());

            // The country code with its plus sign and the untrimmed box text are stored as
            // separate parts.
            MobileNumber number = new MobileNumber(countryCodePicker.getSelectedCountryCodeWithPlus(), mobileEditText.getText().toString());
            registrationData.setMobileNumber(number);
            // The presenter was created with this activity; onRegistrationComplete and showError
            // below are this activity's RegistrationView methods.
            registrationPresenter.submitRegistration(registrationData);
        }
    }

    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // finishAfterTransition plays the reverse activity transition on API 21+; older
            // versions use the default back handling.
            finishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.add_details_button)
    protected void addDetails(View v) {
        // Same path as the keyboard Done action.
        submitDetails();
    }

    // RegistrationView Inherited Methods

    @Override
    public void onRegistrationComplete(UserRegistrationData userData) {
        // Stored on the flow data before it is parceled into the next intent, so
        // VerifyMobileActivity receives it.
        registrationData.setUserRegistration(userData);

        // Move on to mobile number verification.
        Intent callVerifyPhone = new Intent(this, VerifyMobileActivity.class);
        callVerifyPhone.putExtra("DATA", registrationData);
        startActivityForResult(callVerifyPhone, 51);
    }

    @Override
    public void showError(String message) {
        // Uses the superclass dialog helper rather than errorDialog.
        showErrorDialog(message);
    }

    @OnClick(R.id.selected_avatar_image) protected void selectImage() {
        // pickImage comes from AvatarRegistrationActivity.
        pickImage();
    }

    @Override
    public void onAvatarReady(String imagePath) {
        // Loaded at 500 by 500, centre-cropped and made circular. The path is not written back to
        // registrationData here.
        Picasso.get()
                .load(imagePath)
                .resize(500, 500)
                .transform(new CircleTransform())
                .centerCrop()
                .into(avatarImage);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself for the RegistrationView contract.
        return this;
    }
}
