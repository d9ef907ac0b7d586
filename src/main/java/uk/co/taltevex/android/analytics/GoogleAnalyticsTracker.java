/*
 * Holds one tracker for the whole process, built on first request from the application context.
 * Access goes through getInstance and getTracker, and both are synchronized.
 */
package uk.co.taltevex.android.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import uk.co.taltevex.android.VibeApplication;

/**
 * The app's single Google Analytics tracker, created on first use.
 */
public class GoogleAnalyticsTracker {

    private static final String TRACKING_ID = "UA-00000000-1";

    private static GoogleAnalyticsTracker instance;

    private Tracker tracker;

    private GoogleAnalyticsTracker() {
    }

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    /**
     * Builds the tracker from the context stored in VibeApplication.onCreate, so the first call
     * must come after the application has been created. Synchronized so that only one tracker is
     * ever made.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(VibeApplication.getAppContext()).newTracker(TRACKING_ID);
        }
        return tracker;
    }
}
