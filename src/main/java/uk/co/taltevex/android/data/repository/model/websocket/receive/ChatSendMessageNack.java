/*
 * Abstract base for refusals of sent chat messages, holding the code and reason that Gson reads.
 * code is a String here, not a number.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class ChatSendMessageNack {

    @Expose
    @SerializedName(value = "code")
    private String code;

    @Expose
    @SerializedName(value = "reason")
    private String reason;

    public String getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

}
