// Stand-in for Branch (Branch's link service can't be had here): only the link-creation callback type.
package io.branch.referral;

public class Branch {

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }
}
