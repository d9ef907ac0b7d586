/*
 * Wraps one UserRegistrationData under a data field, with a getter only.
 */
package uk.co.taltevex.android.data.repository.model.registration;

public class UserRegistration {

    private UserRegistrationData data;

    public UserRegistrationData getData() {
        return data;
    }
}
