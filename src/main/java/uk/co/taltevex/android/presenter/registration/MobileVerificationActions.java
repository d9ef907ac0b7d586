/*
 * Declares the two steps of mobile verification for a registration: sending an SMS code to a
 * number, then checking the code the user enters.
 */
package uk.co.taltevex.android.presenter.registration;

import uk.co.taltevex.android.data.repository.model.registration.UserRegistrationData;

public interface MobileVerificationActions {


    /**
     * Prepare mobile number for verification
     */
    void sendMobileVerificationSms(UserRegistrationData registrationData, String mobileNumber);

    void verifyMobileNumber(UserRegistrationData data, String mobileCode);

}
