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

    public void setData(NotificationCentreData data) {
        this.data = data;
    }

    public static class NotificationCentreData {

        @Expose
        @SerializedName("unackedCount")
        private int unackedCount;

        public int getUnackedCount() {
            return unackedCount;
        }

        public void setUnackedCount(int unackedCount) {
            this.unackedCount = unackedCount;
        }
    }
}
