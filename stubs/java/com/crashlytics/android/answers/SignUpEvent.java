// Stand-in for Crashlytics Answers' SignUpEvent (Answers is not served).
package com.crashlytics.android.answers;

public class SignUpEvent {

    private boolean success;

    public SignUpEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "SignUpEvent{success=" + success + "}";
    }
}
