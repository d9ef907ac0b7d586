/*
 * On the splash screen, reads the saved credentials and logs in with them through the token API.
 * It extends BaseLoginPresenter, whose context, loginDisposable and initAppForUser it uses.
 * loadChatGroups is the entry point: it loads the credentials, copies them into fields, then calls
 * login. The response code decides the outcome: a 200 stores the token and initialises the app, a
 * 401 or 410 logs out, and other codes with an error body go to onLoginError. A failed call shows
 * a fixed technical-issues message. disposeAll disposes the base class's subscriptions and the
 * credential read.
 */
package uk.co.taltevex.android.presenter.splash;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.TokenRequestService;
import uk.co.taltevex.android.data.repository.model.token.VibeToken;
import uk.co.taltevex.android.data.repository.model.user.UserCredentials;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.ErrorView;
import uk.co.taltevex.android.views.activities.SplashView;

public class SplashPresenter extends BaseLoginPresenter implements ProgressView {

    private final SplashView view;
    private TokenRequestService.TokenApi tokenApi;
    private Gson gson;

    /**
     * Both start empty and are replaced by the saved values before login is called from
     * loadCredentials.
     */
    private String email = "";
    private String password = "";
    private Disposable disposable;

    public SplashPresenter(SplashView view) {
        // context is an inherited field; the login callbacks read it rather than asking the view
        // again.
        context = view.getContext();
        this.view = view;
    }

    /**
     * Nothing runs here when progress finishes.
     */
    @Override
    public void onFinished() {
    }

    private void saveCredentials(UserCredentials savedCredentials) {
        password = savedCredentials.getPassword();
        email = savedCredentials.getEmail();
    }

    @Override
    public void disposeAll() {
        super.disposeAll();
        Helpers.disposeQuietly(disposable);
    }

    @Override
    public void loadChatGroups() {
        loadCredentials();
    }

    private void loadCredentials() {
        // Observable.just reads the saved credentials immediately on the calling thread; only the
        // delivery to the consumer is scheduled.
        disposable = Observable.just(Helpers.getSavedCredentials(view.getContext())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserCredentials>() {
            @Override
            public void accept(UserCredentials savedCredentials) throws Exception {
                saveCredentials(savedCredentials);
                // login receives the fields just filled, so the 401 branch later sees the same
                // email.
                login(email, password);
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        view.navigateToNextScreen();
    }

    @Override
    public void onLoginError(String err) {
        view.showError(err);
    }

    @Override
    public void login(String email, String password) {
        gson = new Gson();
        tokenApi = new TokenRequestService().getTokenRequestAPI();
        // The subscription is kept in the inherited loginDisposable field, not in this class's
        // disposable.
        loginDisposable = tokenApi.getTokenRequest(Helpers.buildLoginParams(email, password, view.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<VibeToken>>() {
                    @Override
                    public void accept(Response<VibeToken> response) throws Exception {
                        // Only a 200 stores a token. A 401 logs out (telling only someone who had
                        // a saved login) and a 410 shows account gone, then logs out too.
                        // Any other code with no error body gets no callback at all.
                        if (response.code() == 200) {
                            TokenManager.storeTokenFromResponse(response, context);
                            initAppForUser(response.body());
                        } else if (response.code() == 401) {
                            // The last argument is false only when the saved email was null,
                            // because the field otherwise holds a string; the view must also
                            // implement ErrorView or this cast throws ClassCastException.
                            LogoutHelper.logout(view.getContext(), (ErrorView) view, email != null);
                        } else if (response.code() == 410) {
                            // For a 410 the account-gone message is shown first, then logout runs
                            // without that flag.
                            view.showAccountGone();
                            LogoutHelper.logout(view.getContext(), (ErrorView) view, false);
                        } else if (response.errorBody() != null) {
                            onLoginError(Helpers.getApiErrorMessage(context, response.errorBody()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The throwable's message is only logged; the user always sees the same
                        // fixed splash error string.
                        Log.d("SplashPresenter", ":( ERROR: " + throwable.getMessage());
                        view.showError(context.getString(R.string.technical_issues_splash));
                    }
                });
    }
}
