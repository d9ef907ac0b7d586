/*
 * Shows the user's saved search alerts and handles their deletion. On each resume it creates the
 * AlertsPresenter if needed and starts it when connectivity is available. It then binds the
 * presenter's Realm results to a new AlertsAdapter and attaches a change listener to them. The
 * adapter sends delete taps to confirmDelete, which asks for confirmation before calling
 * presenter.deleteAlert. Realm changes switch between the list and the empty-state layout and may
 * scroll back to the top; the presenter is stopped in onPause and the listener is removed in
 * onDestroy.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.model.profile.AlertCriteria;
import uk.co.taltevex.android.presenters.myvibe.AlertsPresenter;
import uk.co.taltevex.android.presenters.myvibe.AlertsPresenterImpl;
import uk.co.taltevex.android.utils.ListDividerDecoration;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.fragments.listings.WrapContentLinearLayoutManager;

/**
 * Activity for Alerts
 */
public class MyVibeAlertActivity extends BaseActivity
        implements AlertsView {

    private RecyclerView        recyclerView;
    private LinearLayoutManager layoutManager;
    private AlertsAdapter       adapter;
    private AlertsPresenter     presenter;

    // Realm results, the change listener is removed in onDestroy
    private RealmResults<AlertCriteria> alerts;

    /**
     * Runs on each change to the bound results, such as an alert being added or deleted.
     */
    RealmChangeListener<RealmResults<AlertCriteria>> alertsListener = new RealmChangeListener<RealmResults<AlertCriteria>>() {
        @Override
        public void onChange(RealmResults<AlertCriteria> updatedListings) {
            updateEmptyState(updatedListings.size());

            // Scrolls back only when the first fully visible row is 0 or 1. For example, a new
            // alert at the top appears for a user already at the top, but a user reading row 5
            // stays in place. When no row is fully visible the method returns -1, which also
            // passes the check.
            if (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() <= 1 &&
                    adapter != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_vibe_alerts_layout);
        setupToolbar(this.getString(R.string.my_vibe_alert_activity_title));

        recyclerView = (RecyclerView) findViewById(R.id.listings_recycler_view);
        // Fixed size lets the RecyclerView skip re-measuring itself when only the item contents
        // change.
        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));

        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // This plain LinearLayoutManager is the instance set on the RecyclerView and read by the
        // change listener; it replaces the one assigned on the line before.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Google Analytics
        Tracker tracker = GoogleAnalyticsTracker.getInstance().getTracker();
        tracker.setScreenName(getString(R.string.GA_alerts));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume() {

        // The presenter is created once and reused across resumes; onPause calls stop on it, so it
        // must exist by then.
        if (this.presenter == null) {
            this.presenter = new AlertsPresenterImpl(this);
        }
        // The presenter is started only when online, but the next line binds its Realm results
        // even when offline.
        if (updateConnectivity()) {
            this.presenter.start();
        }
        // Every resume builds a new adapter and registers the change listener on the results
        // returned here.
        this.showAlerts(this.presenter.getAlertCriteria());
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    protected void onDestroy() {
        if (alerts != null) {
            // Removing the listener stops the results from calling back into an activity that has
            // been destroyed.
            alerts.removeChangeListener(alertsListener);
        }
        super.onDestroy();
    }

    public void showAlerts(RealmResults<AlertCriteria> alertCriteria) {
        // The empty state is set from the initial size, because the change listener only fires on
        // later changes.
        updateEmptyState(alertCriteria.size());

        this.alerts = alertCriteria;
        adapter = new AlertsAdapter(alertCriteria, this, getContext());

        alertCriteria.addChangeListener(alertsListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing if either view is missing. For example, a size of 0 hides the list and shows
     * the empty layout, while a size of 3 does the reverse.
     */
    private void updateEmptyState(int listingSize) {
        // Show either the list or the empty state layout
        if (recyclerView != null && findViewById(R.id.alert_empty_list_layout) != null) {
            recyclerView.setVisibility(listingSize == 0 ? View.GONE : View.VISIBLE);
            findViewById(R.id.alert_empty_list_layout).setVisibility(listingSize == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(String error) {
        this.showErrorDialog(error);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onAlertDeleted(String removedAlert) {
        // Empty view
        updateEmptyState(adapter.getItemCount());

        // The alert_deleted pattern receives the removed alert's text passed by the presenter.
        Toast.makeText(getContext(), String.format(getString(R.string.alert_deleted), removedAlert)
                , Toast.LENGTH_LONG).show();
    }

    @Override
    public void confirmDelete(int position, final String alertId, final String searchQuery) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Not cancelable, so only the two buttons close the dialog; the positive button passes the
        // alert id and query to presenter.deleteAlert, and the negative one just dismisses it.
        builder.setTitle(R.string.delete_alert_dialog_title)
                .setMessage(String.format(getString(R.string.delete_alert_dialog_message), searchQuery))
                .setCancelable(false)
                .setPositiveButton(R.string.delete_alert, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.deleteAlert(alertId, searchQuery);
                    }
                })
                .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Create the AlertDialog object and show it
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
