/*
 * Callbacks a forgot-password presenter uses to report a completed reset or an error, and to get a
 * Context.
 */
package uk.co.taltevex.android.views.activities.admin;

import android.content.Context;

public interface ForgotPasswordView {
    void showResetComplete(String email);
    void showError(String message);
    Context getContext();
}
