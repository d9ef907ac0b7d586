/*
 * Gson model of a push notification, nested two levels deep: the payload object holds an
 * additionalData object, reached through getPayload().getAdditionalData().
 */
package uk.co.taltevex.android.data.repository.model.push_notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {

    @Expose
    @SerializedName("payload")
    private Payload payload;

    /**
     * Null when the JSON has no payload key, so check it before chaining.
     */
    public Payload getPayload() {
        return payload;
    }

    public static class Payload {

        @Expose
        @SerializedName("additionalData")
        private AdditionalData additionalData;

        public AdditionalData getAdditionalData() {
            return additionalData;
        }
    }
}
