/*
 * Resync notice for the token, carrying only the user id read from key userId.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReSyncToken {

    @Expose
    @SerializedName(value = "userId")
    private String userId;

    public String getUserId() {
        return userId;
    }

}
