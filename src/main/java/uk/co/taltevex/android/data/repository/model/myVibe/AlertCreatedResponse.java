/*
 * Wraps one AlertCreatedResponseData under the JSON key "data", filled by Gson through the
 * annotations; the field stays null when that key is absent.
 */
package uk.co.taltevex.android.data.repository.model.myVibe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertCreatedResponse {
    @Expose
    @SerializedName("data")
    private AlertCreatedResponseData data;

    public AlertCreatedResponse() {
    }

    public AlertCreatedResponseData getData() {
        return data;
    }

    public void setData(AlertCreatedResponseData data) {
        this.data = data;
    }
}
