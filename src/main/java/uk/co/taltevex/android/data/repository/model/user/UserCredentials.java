/*
 * A User under its own type; it adds no fields or behaviour.
 */
package uk.co.taltevex.android.data.repository.model.user;

public class UserCredentials extends User {
}
