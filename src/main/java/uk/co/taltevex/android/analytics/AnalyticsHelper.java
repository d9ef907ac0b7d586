/*
 * Lazily created singleton whose getTracker forwards to GoogleAnalyticsTracker, so every caller
 * shares that one tracker.
 */
package uk.co.taltevex.android.analytics;

import com.google.android.gms.analytics.Tracker;

/**
 * Hands out the tracker held by GoogleAnalyticsTracker.
 */
public class AnalyticsHelper {

    private static AnalyticsHelper instance;

    private AnalyticsHelper() {
    }

    /**
     * Synchronized so that two threads calling it for the first time still end up with a single
     * instance.
     */
    public static synchronized AnalyticsHelper getInstance() {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    public Tracker getTracker() {
        return GoogleAnalyticsTracker.getInstance().getTracker();
    }
}
