package uk.co.taltevex.android.presenter.splash;

import android.content.Context;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import uk.co.taltevex.android.data.repository.model.token.VibeToken;
import uk.co.taltevex.android.utils.Helpers;

/**
 * Base of a login presenter: the token request it runs and what follows a successful one.
 */
public abstract class BaseLoginPresenter {

    protected Context context;
    protected Disposable loginDisposable;

    public abstract void login(String email, String password);

    public abstract void onLoginSuccess();

    public abstract void onLoginError(String err);

    public void disposeAll() {
        Helpers.disposeQuietly(loginDisposable);
    }

    /**
     * Keeps the logged-in user's token (profile, roles) for the screens, then reports success.
     */
    protected void initAppForUser(VibeToken token) {
        Helpers.saveToken(context, new Gson().toJson(token));
        AdminLoginPresenter.setUserId(Helpers.getUserId(context));
        onLoginSuccess();
    }
}
