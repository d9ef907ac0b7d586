/*
 * Pair of long values for a token's expiry and issue time, both defaulting to 0 until their
 * setters are called.
 */
package uk.co.taltevex.android.data.repository.model.token;

public class LocalToken {

    private long expiry;

    private long issuedAt;

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public long getIssuedAt() {
        return issuedAt;
    }

    public void setIssuedAt(long issuedAt) {
        this.issuedAt = issuedAt;
    }
}
