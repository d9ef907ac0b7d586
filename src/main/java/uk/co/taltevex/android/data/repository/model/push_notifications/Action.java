/*
 * Declares a push-notification action type with no fields or methods.
 */
package uk.co.taltevex.android.data.repository.model.push_notifications;

public class Action {
}
