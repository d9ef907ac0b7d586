/*
 * Callbacks a registration screen provides: progress and error display, a Context, and showing or
 * saving UserRegistrationData.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.registration.UserRegistrationData;

public interface RegistrationView {

    void showProgress();

    void showError(String message);

    Context getContext();

    void displayUserData(UserRegistrationData userData);

    void saveUserData(UserRegistrationData userData);
}
