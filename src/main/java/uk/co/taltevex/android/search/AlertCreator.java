/*
 * Contract for starting an alert request and cancelling its subscription.
 */
package uk.co.taltevex.android.search;

public interface AlertCreator {

    void dispose();

    void createAlert(String location, String query);
}
