// Stand-in for the Facebook SDK's AccessToken (the SDK needs an app id and network): no one is ever logged in.
package com.facebook;

public final class AccessToken {

    private final String userId;

    private AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getUserId() {
        return userId;
    }
}
