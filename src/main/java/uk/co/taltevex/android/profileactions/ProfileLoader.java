/*
 * Contract for loading a profile by id, with dispose to cancel.
 */
package uk.co.taltevex.android.profileactions;

public interface ProfileLoader {
    void dispose();

    void loadProfile(String id);
}
