// Stand-in for Branch's BranchUniversalObject (Branch's link service can't be had here): it keeps the content's
// metadata and makes a link that opens it in the app, vibe://<canonical identifier>.
package io.branch.indexing;

import android.content.Context;

import java.util.HashMap;

import io.branch.referral.Branch;
import io.branch.referral.util.CurrencyType;
import io.branch.referral.util.LinkProperties;

public class BranchUniversalObject {

    private String canonicalIdentifier;
    private final HashMap<String, String> metadata = new HashMap<>();

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        return this;
    }

    public BranchUniversalObject setPrice(double price, CurrencyType currency) {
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
