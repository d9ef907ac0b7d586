/*
 * Declares the two callbacks for proceeding with or dismissing a registration step.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

public interface RegistrationCallbacks {
    void onProceed();

    void onDismiss();
}
