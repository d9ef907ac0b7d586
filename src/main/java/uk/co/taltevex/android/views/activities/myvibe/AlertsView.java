package uk.co.taltevex.android.views.activities.myvibe;

import android.content.Context;

/**
 * Alerts View
 */
public interface AlertsView {
    
    void showError(String error);

    /**
     * Alert has been deleted
     * @param removedAlert the alert deleted
     */
    void onAlertDeleted(String removedAlert);

    /**
     * Confirm Deletion.
     *
     * @param position the alerts index
     */
    void confirmDelete(int position, String alertId, String searchQuery);

    /**
     * MyVibeAlertActivity returns itself, and uses it for its dialogs and toasts.
     */
    Context getContext();
}
