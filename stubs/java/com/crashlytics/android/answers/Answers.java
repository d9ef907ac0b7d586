// Stand-in for Crashlytics Answers (Answers is not served): logs events locally, sends nothing.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logSignUp(SignUpEvent event) {
        Log.d("Answers", "Logged event: " + event);
    }
}
