/*
 * Lazily created singleton that holds nothing itself; getTracker forwards to
 * GoogleAnalyticsTracker, so its callers get the same shared tracker.
 */
package uk.co.taltevex.android.analytics;

import com.google.android.gms.analytics.Tracker;

/**
 * Hands out the tracker held by GoogleAnalyticsTracker.
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;

    private AnalyticsManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public Tracker getTracker() {
        return GoogleAnalyticsTracker.getInstance().getTracker();
    }
}
