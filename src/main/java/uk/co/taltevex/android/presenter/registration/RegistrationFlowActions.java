/*
 * Declares submitting a new registration and disposing of the request still running for it.
 */
package uk.co.taltevex.android.presenter.registration;

import uk.co.taltevex.android.data.repository.model.registration.RegistrationFlowData;

public interface RegistrationFlowActions {
    /**
     * Register user.
     */
    void submitRegistration(RegistrationFlowData registrationData);

    void dispose();

}
