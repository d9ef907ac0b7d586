/*
 * Contract for linking a PayPal account from a code, with dispose to cancel.
 */
package uk.co.taltevex.android.profileactions;

public interface PayPalLinker {
    void dispose();

    void linkPayPal(String code);
}
