/*
 * Gson model of a token claim that lists role names; roles is null when the key is absent.
 */
package uk.co.taltevex.android.data.repository.model.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Claim {

    @Expose
    @SerializedName("roles")
    private List<String> roles;

    public List<String> getRoles() {
        return roles;
    }
}
