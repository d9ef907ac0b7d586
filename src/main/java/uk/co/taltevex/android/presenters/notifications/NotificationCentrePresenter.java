/*
 * Contract with start and stop for a notification centre screen.
 */
package uk.co.taltevex.android.presenters.notifications;

public interface NotificationCentrePresenter {
    void start();

    void stop();
}
