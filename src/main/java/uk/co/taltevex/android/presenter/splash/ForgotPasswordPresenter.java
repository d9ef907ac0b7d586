package uk.co.taltevex.android.presenter.splash;

/**
 * Requests a password reset email; hideProgress drops a request still in flight.
 */
public interface ForgotPasswordPresenter {
    void requestPasswordReset(String email);

    void hideProgress();
}
