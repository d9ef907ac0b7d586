package uk.co.taltevex.android.data.repository.model.notifications;

/**
 * The Different Notification Types Available
 */
public enum NotificationType {

    /**
     * The lone semicolon declares an enum with no constants at all.
     */
    ;

}
