/*
 * Runs the admin login as a token request on the io scheduler and handles the answer on the main
 * thread. On success, BaseLoginPresenter's initAppForUser saves the token, then calls back into
 * onLoginSuccess and so into the LoginView. Both kinds of failure, a non-200 response and a thrown
 * error, end in view.showError. The request's disposable lives in the inherited loginDisposable,
 * which pause releases.
 */
package uk.co.taltevex.android.presenter.splash;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.model.TokenRequestService;
import uk.co.taltevex.android.data.repository.model.token.VibeToken;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.activities.admin.LoginView;

/**
 * Logs in with the email and password typed on the login screen. On a 200 the token and the
 * credentials are stored before LoginView hears of the success.
 */
public class AdminLoginPresenter extends BaseLoginPresenter {

    private final LoginView view;

    /**
     * context is taken from the view here because login and the base class's initAppForUser both
     * read the inherited field.
     */
    public AdminLoginPresenter(LoginView view) {
        context = view.getContext();
        this.view = view;
    }

    /**
     * Ties the analytics hits that follow to the logged-in user.
     */
    public static void setUserId(String userId) {
        GoogleAnalyticsTracker.getInstance().getTracker().set("&uid", userId);
    }

    public void login2(String email, String password) {
        login(email, password);
    }

    @Override
    public void login(final String email, final String password) {
        // Each call overwrites loginDisposable, so pause disposes only the latest request.
        loginDisposable = new TokenRequestService().getTokenRequestAPI()
                .getTokenRequest(Helpers.buildLoginParams(email, password, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<VibeToken>>() {
                    @Override
                    public void accept(Response<VibeToken> response) throws Exception {
                        // A 200 with a null body also takes the error branch, and other codes,
                        // such as 401, get their message from errorBody.
                        if (response.code() == 200 && response.body() != null) {
                            // Token and credentials are stored before initAppForUser, so they are
                            // in place by the time success reaches the view.
                            TokenManager.storeTokenFromResponse(response, context);
                            Helpers.saveCredentials(context, email, password);
                            initAppForUser(response.body());
                        } else {
                            onLoginError(Helpers.getApiErrorMessage(context, response.errorBody()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // With Response<VibeToken> as the type, HTTP error codes reach the first
                        // consumer. This one gets failures where no response was obtained.
                        onLoginError(Helpers.getErrorMessage(context, throwable));
                    }
                });
    }

    @Override
    public void onLoginSuccess() {
        view.onLoginSuccess();
    }

    @Override
    public void onLoginError(String err) {
        view.showError(err);
    }

    /**
     * Disposing drops the pending callbacks, so no login result reaches the view after pause.
     */
    public void pause() {
        disposeAll();
    }
}
