/*
 * Gson model of the notification-centre summary, in which the top-level data object wraps a count
 * of unacknowledged notifications.
 */
package uk.co.taltevex.android.data.repository.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationCentre {

    @Expose
    @SerializedName("data")
    private NotificationCentreData data;

    public NotificationCentreData getData() {
        return data;
    }

    public static class NotificationCentreData {

        @Expose
        @SerializedName("unackedCount")
        private int unackedCount;

        public int getUnackedCount() {
            return unackedCount;
        }
    }
}
