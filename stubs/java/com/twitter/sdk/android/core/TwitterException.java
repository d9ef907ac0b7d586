// Stand-in for Twitter Kit's TwitterException (Twitter Kit is not served): error reported by the login stand-in.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
