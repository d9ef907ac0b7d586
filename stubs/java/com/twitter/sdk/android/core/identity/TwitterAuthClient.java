// Stand-in for Twitter Kit's TwitterAuthClient (Twitter Kit is not served): every authorize reports a failure, as Twitter sign-in is not available.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Authorize failed."));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
