/*
 * Gson model holding the email address of a verified account, readable through a getter only.
 */
package uk.co.taltevex.android.data.repository.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifiedPayPalAccount {

    @SerializedName("email")
    @Expose
    private String email;

    public String getEmail() {
        return email;
    }
}
