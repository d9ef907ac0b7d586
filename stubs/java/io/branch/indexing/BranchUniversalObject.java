// Stand-in for Branch's BranchUniversalObject (Branch's link service can't be had here): it keeps what
// describes the content and makes a link that opens it in the app, vibe://<canonical identifier>.
package io.branch.indexing;

import android.content.Context;

import java.util.HashMap;

import io.branch.referral.Branch;
import io.branch.referral.util.CurrencyType;
import io.branch.referral.util.LinkProperties;

public class BranchUniversalObject {

    private String canonicalIdentifier;
    private String title;
    private String description;
    private String imageUrl;
    private double price;
    private CurrencyType currency;
    private final HashMap<String, String> metadata = new HashMap<>();

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject setPrice(double price, CurrencyType currency) {
        this.price = price;
        this.currency = currency;
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public HashMap<String, String> getMetadata() {
        return metadata;
    }

    /** Branch counts the view on its server; nothing to count here. */
    public void registerView() {
    }

    /** Branch lists the content for Google's app indexing; nothing to list here. */
    public void listOnGoogleSearch(Context context) {
    }

    public void generateShortUrl(Context context, LinkProperties linkProperties, Branch.BranchLinkCreateListener callback) {
        callback.onLinkCreate("vibe://" + canonicalIdentifier, null);
    }
}
