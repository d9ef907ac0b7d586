package uk.co.taltevex.android.profileactions;

/**
 * Removes the linked PayPal account from the current user's profile.
 */
public interface PayPalUnlinker {
    void unlinkPayPal();
}
