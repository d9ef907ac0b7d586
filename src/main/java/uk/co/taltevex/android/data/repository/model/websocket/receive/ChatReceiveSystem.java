/*
 * A received system chat message with a code, message text, amount and currency code, all read by
 * Gson and exposed read-only.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatReceiveSystem extends ChatReceiveMessage {

    /**
     * A boxed Long, so it is null when the JSON has no code, and unboxing that into a long throws
     * NullPointerException.
     */
    @Expose
    @SerializedName(value = "code")
    private Long code;

    @Expose
    @SerializedName(value = "message")
    private String message;

    /**
     * Kept as the string the JSON sent, so no number parsing or rounding happens here.
     */
    @Expose
    @SerializedName(value = "amount")
    private String amount;

    @Expose
    @SerializedName(value = "currencyCode")
    private String currencyCode;

    public Long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

}
