/*
 * Implements AuthView, so onError here starts the check rather than reporting an error, and
 * onComplete cancels it. The request runs on the io scheduler and its callbacks fire on the main
 * thread. Only the latest check's disposable is kept.
 */
package uk.co.taltevex.android.presenter.splash;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

import uk.co.taltevex.android.data.repository.cloud.admin.VerificationsService;
import uk.co.taltevex.android.data.repository.model.registration.EmailVerificationResponse;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.registration.RegistrationCallbacks;

/**
 * Asks the backend whether an email address can be reached. A refused address goes to onProceed,
 * an accepted one (or a check that could not run) to onDismiss.
 */
public class VerificationEmailCheckPresenter implements AuthView {

    private final RegistrationCallbacks callbacks;
    private Disposable disposable;

    public VerificationEmailCheckPresenter(RegistrationCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onError(String email) {
        // Each call replaces disposable, so onComplete cancels only the most recent check.
        disposable = new VerificationsService().getVerificationsApi()
                .checkEmail(Helpers.buildEmailParams(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EmailVerificationResponse>() {
                    @Override
                    public void accept(EmailVerificationResponse response) throws Exception {
                        // The response content is never read; any successful reply leads to
                        // onDismiss.
                        callbacks.onDismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Retrofit raises HttpException when the server answers with a non-2xx
                        // status, for example 404 or 409, and that answer leads to onProceed. A
                        // timeout or lost connection gives another Throwable and onDismiss.
                        if (throwable instanceof HttpException) {
                            callbacks.onProceed();
                        } else {
                            callbacks.onDismiss();
                        }
                    }
                });
    }

    @Override
    public void onComplete() {
        // Disposing drops the pending check, so neither onProceed nor onDismiss runs for it.
        Helpers.disposeQuietly(disposable);
    }
}
