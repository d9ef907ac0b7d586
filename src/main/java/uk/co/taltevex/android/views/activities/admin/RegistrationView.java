/*
 * Callbacks a registration presenter uses to get a Context, report an error message, and hand back
 * the completed UserRegistrationData.
 */
package uk.co.taltevex.android.views.activities.admin;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.registration.UserRegistrationData;

public interface RegistrationView {
    Context getContext();

    void showError(String message);

    void onRegistrationComplete(UserRegistrationData userRegistrationData);
}
