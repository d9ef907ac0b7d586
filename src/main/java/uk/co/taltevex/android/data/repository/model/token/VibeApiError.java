/*
 * Gson model of an API error body that carries only the message string.
 */
package uk.co.taltevex.android.data.repository.model.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VibeApiError {

    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
