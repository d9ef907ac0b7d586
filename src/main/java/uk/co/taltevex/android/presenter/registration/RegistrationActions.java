package uk.co.taltevex.android.presenter.registration;

import uk.co.taltevex.android.data.repository.model.registration.UserRegistrationData;
import uk.co.taltevex.android.data.repository.model.user.UserProfile;

/**
 * Steps that finish sign-up: promoting to a full user, and editing the profile followed by a fresh
 * login.
 */
public interface RegistrationActions {
    /**
     * Convert user to permanent user
     */
    void promoteToUser(UserRegistrationData registrationData, boolean subscribeToEmails);

    /**
     * Updating user profile and requesting a new token.
     */
    void updateProfile(UserProfile userProfile, String email, String password);
}
