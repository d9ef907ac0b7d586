/*
 * Declares an account type with no fields or methods.
 */
package uk.co.taltevex.android.data.repository.model.profile;

public class PayPalAccount {
}
