/*
 * Gson model wrapping one token string read from the token key, with a getter only.
 */
package uk.co.taltevex.android.data.repository.model.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirebaseToken {

    @Expose
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
