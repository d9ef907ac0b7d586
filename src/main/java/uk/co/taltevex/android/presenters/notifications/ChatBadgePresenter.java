/*
 * Refreshes the chat unread badge on demand and stops updates.
 */
package uk.co.taltevex.android.presenters.notifications;

public interface ChatBadgePresenter {
    void refreshBadge();

    void stop();
}
