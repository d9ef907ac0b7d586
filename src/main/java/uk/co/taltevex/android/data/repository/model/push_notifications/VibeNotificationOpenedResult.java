/*
 * Gson model for an opened push notification: notification and action map from the JSON keys of
 * the same names. type is not annotated and is filled afterwards by NotificationsFactory through
 * setType.
 */
package uk.co.taltevex.android.data.repository.model.push_notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import uk.co.taltevex.android.utils.AppConstants;

public class VibeNotificationOpenedResult {

    @Expose
    @SerializedName("notification")
    private Notification notification;

    @Expose
    @SerializedName("action")
    private Action action;

    /**
     * Holds the value NotificationsFactory sets after deserializing.
     */
    private AppConstants.NotificationType type;
    public void setType(AppConstants.NotificationType type) {
        this.type = type;
    }


    public VibeNotificationOpenedResult(JSONObject action) {

    }

    public Action getAction() { return action; }

    public void setAction(Action action) { this.action = action; }

    public Notification getNotification() { return notification; }

    public void setNotification(Notification notification) { this.notification = notification; }

    /**
     * Returns UNKNOWN instead of null when no type has been set, so callers can switch on the
     * result directly.
     */
    public AppConstants.NotificationType getType() { return type != null ? type : AppConstants.NotificationType.UNKNOWN ; }
}
