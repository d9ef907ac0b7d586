/*
 * Declares a response type with no fields or methods.
 */
package uk.co.taltevex.android.data.repository.model.registration;

public class EmailVerificationResponse {
}
