/*
 * Contract for saving a UserProfile together with an email, with dispose to cancel.
 */
package uk.co.taltevex.android.profileactions;

import uk.co.taltevex.android.data.repository.model.user.UserProfile;

public interface ProfileSaver {
    void dispose();

    void saveProfile(UserProfile userProfile, String email);
}
