/*
 * Callbacks a login presenter uses to report success or an error message, and to get a Context.
 */
package uk.co.taltevex.android.views.activities.admin;

import android.content.Context;

public interface LoginView {
    void showError(String message);

    void onLoginSuccess();

    Context getContext();
}
