// Stand-in for OneSignal 3's OSNotification (OneSignal needs FCM and its servers): a received push, as the JSON OneSignal gives for it.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotification {

    private final JSONObject json;

    OSNotification(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSONObject() {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
