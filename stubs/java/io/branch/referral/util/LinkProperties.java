// Stand-in for Branch's LinkProperties (Branch's link service can't be had here): where a link is shared.
package io.branch.referral.util;

public class LinkProperties {

    public LinkProperties setChannel(String channel) {
        return this;
    }

    public LinkProperties setFeature(String feature) {
        return this;
    }
}
