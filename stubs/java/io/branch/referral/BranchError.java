// Stand-in for Branch's BranchError (Branch's link service can't be had here): links never fail here.
package io.branch.referral;

public class BranchError {
}
