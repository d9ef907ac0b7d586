/*
 * Models a token as a type string plus a Claim, both exposed to Gson under their own names;
 * toString renders both fields.
 */
package uk.co.taltevex.android.data.repository.model.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Token {

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("claim")
    private Claim claim;

    /**
     * Starts with an empty Claim, so getClaim returns an object until setClaim or JSON input
     * replaces it.
     */
    public Token() {
        claim = new Claim();
    }

    @Override
    public String toString() {
        return "Token{" +
                "type='" + type + '\'' +
                ", claim=" + claim +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Claim getClaim() {
        return claim;
    }

    public void setClaim(Claim claim) {
        this.claim = claim;
    }
}
