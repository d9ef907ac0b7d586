/*
 * Turns push-notification JSON into model objects with Gson. getNotificationContentOpenedResult
 * first reads the type string at notification.payload.additionalData.type and maps it to an
 * AppConstants.NotificationType. Only a known type leads to deserializing the whole response into
 * a VibeNotificationOpenedResult and setting that type on it; otherwise the method returns null.
 * getNotificationContent maps a bare notification object with no type check.
 */
package uk.co.taltevex.android.data.repository.model.push_notifications;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.taltevex.android.utils.AppConstants;

public abstract class NotificationsFactory {

    public static VibeNotificationOpenedResult getNotificationContentOpenedResult(JSONObject response) {

        uk.co.taltevex.android.data.repository.model.push_notifications.VibeNotificationOpenedResult vibeNotificationOpenedResult = null;

        Gson gson = new Gson();

        AppConstants.NotificationType type = extractTypeFromNotificationOpenedJson(response);

        // A missing or malformed path, or an unmatched type name, comes back as UNKNOWN and leaves
        // the result null; every other constant reaches the default branch.
        switch (type) {
            case UNKNOWN:
                break;
            default: {
                vibeNotificationOpenedResult = gson.fromJson(String.valueOf(response), VibeNotificationOpenedResult.class);
                vibeNotificationOpenedResult.setType(type);
            }
        }

        return vibeNotificationOpenedResult;
    }

    public static Notification getNotificationContent(JSONObject response) {
        return new Gson().fromJson(String.valueOf(response), Notification.class);
    }

    private static AppConstants.NotificationType extractTypeFromNotificationOpenedJson(JSONObject data) {
        AppConstants.NotificationType type;
        try {

            JSONObject payload = data.getJSONObject("notification").getJSONObject("payload");
            String stringType = payload.getJSONObject("additionalData").getString("type");
            // valueOf is case-sensitive and throws IllegalArgumentException when no constant has
            // that exact name, which the catch below maps to UNKNOWN.
            type = AppConstants.NotificationType.valueOf(stringType);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            type = AppConstants.NotificationType.UNKNOWN;
        }

        return type;
    }

    private static AppConstants.NotificationType extractTypeFromNotification(JSONObject data) {
        AppConstants.NotificationType type;
        try {
            JSONObject payload = data.getJSONObject("payload");
            String stringType = payload.getJSONObject("additionalData").getString("type");
            type = AppConstants.NotificationType.valueOf(stringType);
        } catch (JSONException e) {
            e.printStackTrace();
            type = AppConstants.NotificationType.UNKNOWN;
        }

        return type;
    }
}
