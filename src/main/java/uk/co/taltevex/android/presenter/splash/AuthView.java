package uk.co.taltevex.android.presenter.splash;

/**
 * Email check run before registration continues: onError submits the address, onComplete drops a
 * check still in flight.
 */
public interface AuthView {
    void onError(String email);

    void onComplete();
}
