/*
 * Gson model of a linked social account, holding its type and username.
 */
package uk.co.taltevex.android.data.repository.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialMediaAccount {

    /**
     * Gson matches JSON strings to these names exactly, so values must arrive in lower case as
     * instagram, facebook or twitter.
     */
    public enum AccountType {
        instagram,
        facebook,
        twitter
    }

    @SerializedName("type")
    @Expose
    private AccountType type;

    @SerializedName("username")
    @Expose
    private String username;

    public AccountType getType() {
        return type;
    }

    public void setType(AccountType type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
