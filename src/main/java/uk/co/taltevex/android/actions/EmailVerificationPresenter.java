/*
 * Sends the resend request off the main thread and returns straight away: the email verification
 * API call runs on an IO scheduler and its result is delivered on the main thread. The outcome
 * only goes to the log, so callers get no success or failure signal. resendVerificationEmail just
 * calls sendVerificationEmail, so both entry points behave the same.
 */
package uk.co.taltevex.android.actions;

import android.content.Context;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import uk.co.taltevex.android.data.repository.model.EmailVerificationRequestService;
import uk.co.taltevex.android.utils.Helpers;

/**
 * Asks the backend to send the verification email again, to the address held in the stored
 * token's profile.
 */
public class EmailVerificationPresenter {

    private final Context context;

    public EmailVerificationPresenter(Context context) {
        this.context = context;
    }

    public void sendVerificationEmail() {
        // Reads the stored token's chain without null checks, so if any link is null a
        // NullPointerException is thrown here, before any request is built.
        String email = Helpers.getToken(context).getData().getProfile().getPrivate().getEmail();
        new EmailVerificationRequestService().getEmailVerificationRequestApi()
                .postEmailVerificationRequest(Helpers.buildEmailParams(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.d("EmailVerification", "Verification email requested");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Helpers turns the throwable into a readable message using the context's
                        // resources.
                        Log.e("EmailVerification", Helpers.getErrorMessage(context, throwable));
                    }
                });
    }

    public void resendVerificationEmail() {
        sendVerificationEmail();
    }
}
