/*
 * Carries one unread count, set in the constructor and never changed afterwards.
 */
package uk.co.taltevex.android.data.repository.model.events;

public class CalculatedUnreadCount {

    private int unreadCount;

    public CalculatedUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
