// Stand-in for Branch's LinkProperties (Branch's link service can't be had here): where a link is shared.
package io.branch.referral.util;

public class LinkProperties {

    private String channel;
    private String feature;

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }
}
