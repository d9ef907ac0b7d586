/*
 * Wraps a single chat group under the JSON key "data", so Gson can decode a one-group response
 * envelope.
 */
package uk.co.taltevex.android.data.repository.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatGroupResponse {

    @SerializedName("data")
    @Expose
    private ChatGroupData data;

    public ChatGroupData getData() {
        return data;
    }

    public void setData(ChatGroupData data) {
        this.data = data;
    }
}
