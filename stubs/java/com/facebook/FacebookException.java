// Stand-in for the Facebook SDK's FacebookException (the SDK needs an app id and network): error reported by the login stand-in.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
