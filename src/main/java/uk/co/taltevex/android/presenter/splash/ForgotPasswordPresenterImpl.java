/*
 * Sends a password reset request as a call with no result body, subscribed with an Action for
 * success and a Consumer for failure, both run on the main thread. The latest request's disposable
 * is kept so hideProgress can cancel it.
 */
package uk.co.taltevex.android.presenter.splash;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import uk.co.taltevex.android.data.repository.cloud.admin.ForgotPasswordRequestService;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.ForgotPasswordView;

/**
 * Posts the address to the password reset endpoint and reports the result to the view on the main
 * thread.
 */
public class ForgotPasswordPresenterImpl implements ForgotPasswordPresenter {

    private final ForgotPasswordView view;
    /**
     * Holds only the latest request; a second call replaces it.
     */
    private Disposable disposable;

    public ForgotPasswordPresenterImpl(ForgotPasswordView view) {
        this.view = view;
    }

    @Override
    public void requestPasswordReset(final String email) {
        disposable = new ForgotPasswordRequestService().getForgotPasswordApi()
                .getForgotPasswordRequest(Helpers.buildEmailParams(email))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // email is captured from the call so the view can name the address that
                        // was sent.
                        view.showResetComplete(email);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error text is built with the view's own context.
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                    }
                });
    }

    @Override
    public void hideProgress() {
        // After disposal neither showResetComplete nor showError is called for that request.
        Helpers.disposeQuietly(disposable);
    }
}
