/*
 * Admin sign-in screen that takes an email and a password. Text-change subscriptions keep the
 * login button enabled only while both fields pass validation, and clear each field's error state
 * as it becomes acceptable. A login attempt can come from the button or from the password field's
 * keyboard action. It checks connectivity, validates, shows the loading view and passes the
 * trimmed values to the presenter, which answers through onLoginSuccess or showError. On success
 * the activity reports RESULT_OK and finishes; the forgot-password link opens
 * ForgotPasswordActivity.
 */
package uk.co.taltevex.android.views.activities.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.presenter.splash.AdminLoginPresenter;
import uk.co.taltevex.android.service.WebSocketClient;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.registration.RegistrationActivity;
import uk.co.taltevex.android.views.custom.ErrorAlert;
import uk.co.taltevex.android.views.custom.LoadingView;

public class LoginActivity extends RegistrationActivity implements LoginView {

    @BindView(R.id.loading)
    protected LoadingView loadingView;
    @BindView(R.id.email_edit_box)
    protected EditText emailEditBox;
    @BindView(R.id.password_edit_box)
    protected EditText passwordEditBox;
    @BindView(R.id.email_label)
    protected TextView emailLabel;
    @BindView(R.id.password_label)
    protected TextView passwordLabel;
    @BindView(R.id.login_button)
    protected Button loginButton;

    private AdminLoginPresenter presenter;
    /**
     * Created on the first validation and then reused; both text handlers dismiss it when their
     * field becomes acceptable.
     */
    private ErrorAlert errorDialog;

    /**
     * Holds both field subscriptions so that onDestroy can dispose them together.
     */
    private CompositeDisposable subscriptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_layout);
        setupToolbar(getString(R.string.login));
        ButterKnife.bind(this);

        // Any editor action on the password field attempts a login. The returned value tells the
        // keyboard whether the action was consumed, which happens only when a request was actually
        // sent.
        passwordEditBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return attemptLogin();
            }
        });

        bindValidation();

        presenter = new AdminLoginPresenter(this);

        Tracker mTracker = GoogleAnalyticsTracker.getInstance().getTracker();
        mTracker.setScreenName(getString(R.string.GA_login));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        Helpers.disposeQuietly(subscriptions);

        super.onDestroy();
    }

    @OnClick(R.id.forgot_password_text)
    protected void forgotPasswordOnClick(Button button) {
        openForgotPassword();
    }

    @OnClick(R.id.login_button)
    protected void loginOnClick(Button button) {
        attemptLogin();
    }

    /**
     * Returns true only when the presenter was asked to log in. When offline it shows the
     * no-internet alert and returns false without validating.
     */
    protected boolean attemptLogin() {
        boolean result = false;
        if (updateConnectivity()) {
            if (validateInputs()) {
                loadingView.show();
                hideKeyboard();
                presenter.login(emailEditBox.getText().toString().trim(), passwordEditBox.getText().toString().trim());
                return true;
            }
        } else {
            showErrorDialog(getString(R.string.no_internet_error_message));
        }
        return result;
    }

    private void bindValidation() {
        subscriptions = new CompositeDisposable();
        // textChanges emits the current text as soon as it is subscribed, so the button state is
        // computed once at startup and then again on every edit of either field.
        subscriptions.add(RxTextView.textChanges(emailEditBox)
            .subscribe(new Consumer<CharSequence>() {
                @Override
                public void accept(CharSequence charSequence) throws Exception {
                    if (Helpers.isValidEmail(emailEditBox.getText().toString())) {
                        if (errorDialog != null) {
                            errorDialog.dismiss();
                        }
                        setTextColorState(emailLabel, false);
                    }

                    updateLoginButton();
                }
            }));

        subscriptions.add(RxTextView.textChanges(passwordEditBox)
            .subscribe(new Consumer<CharSequence>() {
                @Override
                public void accept(CharSequence charSequence) throws Exception {
                    // Clears the password error once the field holds at least 8 characters: 7
                    // characters keep the error colour, 8 clear it. The login button itself
                    // follows Helpers.isValidPassword instead.
                    if (passwordEditBox.getText().length() > 7) {
                        if (errorDialog != null) {
                            errorDialog.dismiss();
                        }
                        setTextColorState(passwordLabel, false);
                    }

                    updateLoginButton();
                }
            }));
    }

    public void updateLoginButton() {
        setButtonEnabled(loginButton, Helpers.isValidEmail(emailEditBox.getText().toString()) && Helpers.isValidPassword(passwordEditBox.getText().toString()));
    }

    /**
     * Checks both fields rather than stopping at the first failure, so each invalid field gets its
     * label coloured and its message added. The collected list, which is empty when both fields
     * pass, goes to a single showErrors call.
     */
    public boolean validateInputs() {
        boolean validated = true;

        ArrayList<String> errorMessages = new ArrayList<>();

        if (!Helpers.isValidEmail(emailEditBox.getText().toString())) {
            validated = false;
            errorMessages.add(getString(R.string.email_validation_error_message));
            setTextColorState(emailLabel, true);
        }

        if (!Helpers.isValidPassword(passwordEditBox.getText().toString())) {
            validated = false;
            errorMessages.add(getString(R.string.password_validation_error_message_login));
            setTextColorState(passwordLabel, true);
        }

        if (errorDialog == null) {
            errorDialog = new ErrorAlert(this);
        }

        errorDialog.showErrors(errorMessages);

        return validated;
    }

    private void openForgotPassword() {
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        startActivity(intent);
        navigating = false;
    }

    /**
     * Hides the loading view and drops the existing socket connection before starting the socket
     * service. It then sets RESULT_OK for the caller and pauses the presenter before finishing.
     */
    @Override
    public void onLoginSuccess() {
        loadingView.hide();
        Helpers.getSavedCredentials(this);
        WebSocketClient.disconnect();
        startSocketService();
        setResult(RESULT_OK);
        presenter.pause();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child activity started with request code 997 returns RESULT_OK, this screen also
        // ends and passes the same result up.
        if (requestCode == 997) {
            if (resultCode == RESULT_OK) {
                setResult(resultCode);
                finish();
            }
        }
    }

    @Override
    public void showError(String message) {
        // The loading view shown by attemptLogin is hidden before the error is displayed.
        loadingView.hide();
        showErrorDialog(message);
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Every finish path, including a successful login, closes the keyboard first.
     */
    @Override public void finish() {
        hideKeyboard();
        super.finish();
    }

    @Override protected void onPause() {
        super.onPause();
        presenter.pause();
    }
}
