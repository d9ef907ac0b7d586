/*
 * First registration step: collects an email and password, keeps the create-account button's look
 * in step with live validation, and on submit hands the email to the presenter created with this
 * activity. Text watchers call updateValidationIcon and updateCreateButtonState as the user types.
 * validateInputs rechecks both fields and lists any problems in a shared ErrorAlert. The flowData
 * loaded from RegistrationFlowStore prefills the email and later receives the user built from the
 * fields, which continueToProfileImage passes under "DATA" to ProfileImageActivity. onProceed and
 * onDismiss are the RegistrationCallbacks entry points, and only onDismiss leads on to
 * continueToProfileImage.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.regex.Pattern;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.local.RegistrationFlowStore;
import uk.co.taltevex.android.data.repository.model.user.User;
import uk.co.taltevex.android.presenter.splash.AuthView;
import uk.co.taltevex.android.presenter.splash.VerificationEmailCheckPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.LoginActivity;
import uk.co.taltevex.android.views.custom.ErrorAlert;
import uk.co.taltevex.android.views.custom.LoadingView;

/**
 * User registration step for the email address and password.
 */
public class EmailAndPasswordActivity extends RegistrationActivity implements RegistrationCallbacks {

    /**
     * These views are filled in by ButterKnife.bind in onCreate, through the generated
     * EmailAndPasswordActivity_ViewBinding.
     */
    @BindView(R.id.password_edit_box) protected EditText passwordEditBox;
    @BindView(R.id.email_edit_box) protected EditText emailEditBox;
    @BindView(R.id.password_label) protected TextView passwordLabel;
    @BindView(R.id.email_label) protected TextView emailLabel;
    @BindView(R.id.create_account_button) protected Button createAccountButton;
    @BindView(R.id.loading) protected LoadingView loadingView;
    /**
     * Shown or hidden by updateValidationIcon; updateCreateButtonState reads its visibility as the
     * email-valid flag.
     */
    @BindView(R.id.email_check) protected ImageView emailCheck;

    /**
     * Created lazily by validateInputs or onProceed and kept, so that later valid input can
     * dismiss it.
     */
    private ErrorAlert errorDialog;
    private AuthView emailPresenter = new VerificationEmailCheckPresenter(this);
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views bound before super.onCreate, so the bound fields are
        // already set while the superclass code runs.
        setContentView(R.layout.register_email_and_password);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        showStepNumber(1);
        // Watchers are subscribed before prefillEmail, so the prefilled email also passes through
        // the email watcher and sets its check icon.
        bindInputWatchers();
        // Loaded before prefillEmail, which reads it.
        flowData = new RegistrationFlowStore(this).getRegistrationFlow();
        prefillEmail();

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEmail();
            }
        });

        passwordEditBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Fires on the keyboard's Done action or a hardware Enter key-down. Returning true
                // consumes the event, while Enter key-up and other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submitEmail();
                    return true;
                }
                return false;
            }
        });

        trackStep(R.string.GA_signup_screen_name_create_account, R.string.GA_signup_step_1, R.string.GA_signup_email_password);
    }

    public void submitEmail() {
        if (validateInputs()) {
            // Only reached when both fields pass validateInputs. The untrimmed email text goes to
            // the presenter, and no user is built here.
            emailPresenter.onError(emailEditBox.getText().toString());
        }
    }

    public void prefillEmail() {
        // With no stored flow or no stored user, the email box is left as the layout set it.
        if (flowData != null && flowData.getUser() != null) {
            emailEditBox.setText(flowData.getUser().getEmail());
            // Puts the cursor at the start of the password box.
            passwordEditBox.setSelection(0);
        }
    }

    @Override
    protected void onPause() {
        // The presenter is told to complete and the spinner is hidden before the activity pauses.
        emailPresenter.onComplete();
        loadingView.hide();
        super.onPause();
    }

    @Override
    public void updateValidationIcon(boolean success, final TextView label, final ImageView icon) {
        super.updateValidationIcon(success, label, icon);
        // Recomputed after the superclass has updated the icon, because updateCreateButtonState
        // reads that icon's visibility.
        updateCreateButtonState();

        // A dialog left open from a failed submit is closed once a field becomes valid again.
        if (success && errorDialog != null) {
            errorDialog.dismiss();
        }
    }

    /**
     * Inflate user model from fields
     */
    private User buildUserFromInputs() {
        // Starts from the stored user when there is one, so values set earlier in the flow are
        // kept. Only email and password are overwritten, both trimmed.
        User user = new User();
        if (flowData != null && flowData.getUser() != null) {
            user = flowData.getUser();
        }

        user.setEmail(emailEditBox.getText().toString().trim());
        user.setPassword(passwordEditBox.getText().toString().trim());
        return user;
    }

    public boolean validateInputs() {
        if (errorDialog == null) {
            errorDialog = new ErrorAlert(this);
        }
        ArrayList<String> errors = new ArrayList<>();

        boolean isValid = true;
        // The email is checked untrimmed here, while buildUserFromInputs stores it trimmed.
        if (!Helpers.isValidEmail(emailEditBox.getText().toString())) {
            // setTextColorState is used to show the email label needs attention
            setTextColorState(emailLabel, true);
            errors.add(getString(R.string.email_validation_error_message));
            isValid = false;
        }

        // Any 8 to 100 characters once trimmed. A 7-character password fails and an 8-character one
        // passes. '.' does not match line terminators, so a password containing a newline fails.
        Pattern passwordPattern = Pattern.compile("^.{8,100}$");
        if (!passwordPattern.matcher(passwordEditBox.getText().toString().trim()).matches()) {
            setTextColorState(passwordLabel, true);
            errors.add(getString(R.string.password_validation));
            isValid = false;
        }

        // Both checks always run, so one submit reports every failing field at once. showErrors is
        // called even when the list is empty.
        errorDialog.showErrors(errors);
        return isValid;
    }

    private void bindInputWatchers() {
        // A fresh CompositeDisposable is made on each call. RxTextView emits the current text on
        // subscribe, so both handlers run once straight away.
        disposables = new CompositeDisposable();

        disposables.add(RxTextView.textChanges(emailEditBox).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence text) throws Exception {
                // Reads the box rather than the emitted text; both hold the same content.
                updateValidationIcon(Helpers.isValidEmail(emailEditBox.getText().toString()), emailLabel, emailCheck);
            }
        }));

        disposables.add(RxTextView.textChanges(passwordEditBox).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence text) throws Exception {
                // Helpers.isValidPassword is a different check from the length pattern in
                // validateInputs, and it sees the untrimmed text. When it passes, the label is
                // unflagged and any error dialog is closed.
                if (Helpers.isValidPassword(passwordEditBox.getText().toString())) {
                    setTextColorState(passwordLabel, false);
                    if (errorDialog != null) {
                        errorDialog.dismiss();
                    }
                }

                // Runs on every change, valid or not, so the button look always follows the
                // current password.
                updateCreateButtonState();
            }
        }));
    }

    public void updateCreateButtonState() {

        // Email validity comes from whether the check icon is visible, so it reflects the last
        // updateValidationIcon call rather than a fresh check.
        boolean hasValidEmail = emailCheck.getVisibility() == View.VISIBLE;
        boolean hasValidPassword = Helpers.isValidPassword(passwordEditBox.getText().toString());
        boolean canStepForward = hasValidEmail && hasValidPassword;
        setNextButtonState(createAccountButton, canStepForward);
    }

    public void continueToProfileImage() {
        // Validates again even when reached from onDismiss, so invalid fields still stop the move
        // on. Request code 51 is also used for the login screen.
        if (validateInputs()) {
            loadingView.show();
            // flowData must be non-null here. The built user is stored into it before it is sent
            // as the "DATA" extra.
            flowData.setUser(buildUserFromInputs());
            Intent intent = new Intent(this, ProfileImageActivity.class);
            intent.putExtra("DATA", flowData);
            startActivityForResult(intent, 51);
        }
    }

    @OnClick(R.id.login_button)
    public void loginButton() {
        // Wired by the ViewBinding's debounced click listener rather than in onCreate.
        startActivityForResult(new Intent(this, LoginActivity.class), 51);
    }

    @Override
    public void onProceed() {
        if (errorDialog == null) {
            errorDialog = new ErrorAlert(this);
        }
        ArrayList<String> errors = new ArrayList<>();
        // Flags the email label, shows a fixed message about the email domain and hides the
        // spinner; the user stays on this screen.
        setTextColorState(emailLabel, true);
        errors.add("Did you mistype? This email domain does not exist");
        errorDialog.showErrors(errors);
        loadingView.hide();
    }

    @Override
    public void onDismiss() {
        // Hides the spinner; continueToProfileImage shows it again if validation passes.
        loadingView.hide();
        continueToProfileImage();
    }
}
