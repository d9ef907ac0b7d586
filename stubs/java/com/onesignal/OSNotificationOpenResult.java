// Stand-in for OneSignal 3's OSNotificationOpenResult (OneSignal needs FCM and its servers): an opened push and the open action.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationOpenResult {

    private final OSNotification notification;

    OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }

    public JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        try {
            JSONObject action = new JSONObject();
            action.put("type", 0);
            result.put("action", action);
            result.put("notification", notification.toJSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
