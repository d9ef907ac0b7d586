package uk.co.taltevex.android.views.activities.admin.registration;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.registration.UserRegistrationData;

/**
 * Callbacks of the mobile verification presenter: a sent code, a verified number, a refused code
 * or an error.
 */
public interface MobileVerificationView {

    void showError(String message);

    Context getContext();

    void displayUserData(UserRegistrationData userData);

    void saveUserData(UserRegistrationData userData);

    void showErrorPrompt();
}
