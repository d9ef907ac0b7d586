// Stand-in for Marketing Cloud's NotificationManager (the SDK is not served): reads the message the SDK puts in an opened push's intent.
package com.salesforce.marketingcloud.notifications;

import android.content.Intent;

public class NotificationManager {

    private static final String EXTRA_MESSAGE = "com.salesforce.marketingcloud.notifications.EXTRA_MESSAGE";

    private NotificationManager() {
    }

    public static NotificationMessage extractMessage(Intent intent) {
        return intent != null ? (NotificationMessage) intent.getParcelableExtra(EXTRA_MESSAGE) : null;
    }
}
