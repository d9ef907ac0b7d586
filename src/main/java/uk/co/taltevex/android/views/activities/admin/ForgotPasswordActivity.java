/*
 * Screen where a user enters an email address to request a password reset. onCreate binds the
 * views and wires both the send button and the keyboard Done action to sendResetEmail. It also
 * keeps the send button enabled only while the field holds a valid address. sendResetEmail checks
 * connectivity and the address, then hands the trimmed address to the presenter, which reports
 * back through showResetComplete or showError. Confirming the completion dialog finishes the
 * activity, as does the return-to-login button.
 */
package uk.co.taltevex.android.views.activities.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.presenter.splash.ForgotPasswordPresenter;
import uk.co.taltevex.android.presenter.splash.ForgotPasswordPresenterImpl;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.registration.RegistrationActivity;
import uk.co.taltevex.android.views.custom.ErrorAlert;

public class ForgotPasswordActivity extends RegistrationActivity implements ForgotPasswordView {

    private ForgotPasswordPresenter presenter;
    @BindView(R.id.email_edit_box)
    protected EditText emailEditBox;
    @BindView(R.id.forgot_password_button)
    protected Button sendEmailButton;
    @BindView(R.id.return_to_login_button)
    protected Button returnToLoginButton;
    @BindView(R.id.reset_password_title)
    protected TextView resetPasswordTitle;
    @BindView(R.id.forgot_password_text)
    protected TextView resetPasswordText;
    @BindView(R.id.sliding_dialog)
    protected LinearLayout slidingDialog;
    @BindView(R.id.use_app_button)
    protected Button okButton;

    /**
     * Live subscription to the email field's text changes; onDestroy disposes it.
     */
    private Disposable emailSubscription;
    /**
     * Created lazily by isEmailValid and then reused, so the text-change handler can dismiss the
     * alert that is showing once the address becomes valid.
     */
    private ErrorAlert errorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_pasword);
        setupToolbar("");
        ButterKnife.bind(this);

        updateConnectivity();

        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResetEmail();
            }
        });

        // RxTextView.textChanges emits the current text as soon as it is subscribed, so the button
        // starts disabled for an empty field and then follows each edit. A valid address also
        // clears the error colour and closes any open error alert.
        emailSubscription = RxTextView.textChanges(emailEditBox)
            .subscribe(new Consumer<CharSequence>() {
                @Override public void accept(CharSequence charSequence) throws Exception {
                    if (Helpers.isValidEmail(emailEditBox.getText().toString())) {
                        setButtonEnabled(sendEmailButton, true);
                        setTextColorState(resetPasswordText, false);
                        if (errorDialog != null) {
                            errorDialog.dismiss();
                        }
                    } else {
                        setButtonEnabled(sendEmailButton, false);
                    }
                }
            });

        // The presenter receives this activity as its ForgotPasswordView.
        presenter = new ForgotPasswordPresenterImpl(this);

        emailEditBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the Done action submits; returning false for every other action leaves it
                // to the default handling.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    sendResetEmail();
                    return true;
                }
                return false;
            }
        });

        Tracker mTracker = GoogleAnalyticsTracker.getInstance().getTracker();
        mTracker.setScreenName(getString(R.string.GA_forgot));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Connectivity is checked first, so when offline the user sees only the no-internet alert and
     * no validation error.
     */
    public void sendResetEmail() {
        if (updateConnectivity()) {
            if (isEmailValid()) {
                presenter.requestPasswordReset(emailEditBox.getText().toString().trim());
            }
        } else {
            showErrorDialog(getString(R.string.no_internet_error_message));
        }
    }

    @Override protected void onDestroy() {
        // Disposes the text subscription before the superclass teardown runs.
        Helpers.disposeQuietly(emailSubscription);
        super.onDestroy();
    }

    /**
     * For an invalid address this marks the hint text in its error colour, shows the validation
     * alert and returns false. The text-change handler reverses both once the address is valid.
     */
    public boolean isEmailValid() {
        if (!Helpers.isValidEmail(emailEditBox.getText().toString())) {
            setTextColorState(resetPasswordText, true);
            if (errorDialog == null) {
                errorDialog = new ErrorAlert(this);
            }
            errorDialog.show(getString(R.string.email_validation_error_message));
            return false;
        }
        return true;
    }

    /**
     * Called by the presenter with the address the reset was sent to. The keyboard is hidden
     * first, and the address is inserted into the subtext through String.format.
     */
    @Override
    public void showResetComplete(String email) {
        hideKeyboard();

        showDialog(getString(R.string.forgot_password_complete_header),
            String.format(getString(R.string.forgot_password_complete_subtext), email));
    }

    @OnClick(R.id.return_to_login_button)
    public void returnToLoginButtonClick() {
        finish();
    }

    /**
     * Replaces the inherited dialog so that pressing Ok finishes the activity after a completed
     * reset.
     */
    @Override protected void showDialog(String title, String message) {
        new android.support.v7.app.AlertDialog.Builder(this)
            .setTitle(title)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .show();
    }

    @Override
    public void showError(String message) {
        showErrorDialog(message);
    }

    /**
     * Hands the presenter the application context rather than the activity.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override protected void onPause() {
        super.onPause();
        // Hides any progress the presenter is showing whenever the screen leaves the foreground.
        presenter.hideProgress();
    }
}
