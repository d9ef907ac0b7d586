package uk.co.taltevex.android.data.repository.model.events;

/**
 * Event for profile and settings changed
 */
public class ProfileUpdatedEvent {

    /**
     * Optional text describing the change; it stays null unless setMessage is called.
     */
    String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
