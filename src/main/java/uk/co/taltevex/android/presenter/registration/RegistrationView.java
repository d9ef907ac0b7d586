/*
 * Callbacks the registration presenter uses to report promotion, profile update, errors and
 * navigation home.
 */
package uk.co.taltevex.android.presenter.registration;

import android.content.Context;

public interface RegistrationView {
    void onPromotionComplete();

    void showError(String message);

    void goToHome();

    void onProfileUpdated();

    Context getContext();

}
