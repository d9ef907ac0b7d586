package uk.co.taltevex.android.profileactions;

/**
 * Removes the linked PayPal account from the current user's profile; dispose cancels pending work.
 */
public interface PayPalUnlinker {
    void dispose();

    void unlinkPayPal();
}
