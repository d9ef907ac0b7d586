/*
 * Lists the tickets the user has bought. The PurchasedTicketsPresenter is started in onCreate when
 * online and on each pull to refresh; offline it shows an error dialog instead, and it is stopped
 * in onPause. Results come back through showListings, which stores them, switches from the loading
 * screen to the list or an empty message, and refills the ListingsAdapter. Item taps arrive at
 * onItemClick, which opens ListingActivity for the chosen listing.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.presenters.myvibe.PurchasedTicketsPresenter;
import uk.co.taltevex.android.presenters.myvibe.PurchasedTicketsPresenterImpl;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.listing.ListingActivity;
import uk.co.taltevex.android.views.fragments.userlistings.ListingsAdapter;

/**
 * Purchased Tickets
 */
public class MyVibePurchasedTicketsActivity extends BaseActivity implements PurchasedTicketsView {

    private   SwipeRefreshLayout swipeRefresh;
    private   ListingsAdapter    adapter;
    private   LinearLayoutManager layoutManager;
    // Listings Views
    private   LinearLayout        notFoundLayout;
    private   LinearLayout        loadingScreen;

    private PurchasedTicketsPresenter presenter;

    /**
     * Starts empty and is replaced by each showListings call; onItemClick indexes into it, so it
     * must match what the adapter shows.
     */
    private ArrayList<Data> listings = new ArrayList<>();
    private RecyclerView    recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_listings_activity);
        setupToolbar(this.getString(R.string.purchased_tickets_activity_title));

        presenter = new PurchasedTicketsPresenterImpl(this);

        // Offline, the presenter is not started and the screen shows an error dialog instead.
        if (updateConnectivity()) {
            presenter.start();
        }
        else {
            showError(getString(R.string.no_internet_error_message));
        }

        recyclerView = (RecyclerView) findViewById(R.id.listings_recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        adapter = new ListingsAdapter(this, this);
        recyclerView.setAdapter(adapter);

        loadingScreen = (LinearLayout) findViewById(R.id.listings_loading_screen);
        notFoundLayout = (LinearLayout) findViewById(R.id.not_found_layout);

        initSwipeRefresh();

        // Google Analytics
        Tracker tracker = GoogleAnalyticsTracker.getInstance().getTracker();

        tracker.setScreenName(this.getString(R.string.GA_my_purchases));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The listing travels as the "DATA" extra, so Data must be a type putExtra accepts, such as
     * Parcelable or Serializable.
     */
    protected void openListing(Data listing) {
        Intent intent = new Intent(getContext(), ListingActivity.class);
        intent.putExtra("DATA", listing);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // The presenter is stopped before the superclass pause runs.
        presenter.stop();
        super.onPause();
    }

    /**
     * Update Empty State Layout
     *
     * @param data the loaded listings
     */
    private void updateVisibility(ArrayList<Data> data) {
        // Once a result arrives, the loading screen is hidden and the list shown. For example, a
        // null or empty list also shows notFoundLayout with the no-purchases text.
        loadingScreen.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility((data == null || data.isEmpty()) ? View.VISIBLE : View.GONE);
        TextView textView = (TextView) notFoundLayout.findViewById(R.id.empty_listings_text);
        textView.setText(R.string.no_purchases_yet);
    }

    @Override
    public void showError(String error) {
        showErrorDialog(error);
    }

    @Override
    public void showListings(ArrayList<Data> listings) {
        this.listings = listings;

        updateVisibility(listings);

        // Clearing first makes each result replace the rows rather than add to them.
        adapter.clearItems();
        adapter.addItems(listings);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onItemClick(int position) {
        // Listing clicked
        if (position < 0) return;
        // Negative positions, such as -1 for a row no longer in the adapter, are dropped by the
        // guard above; other positions index the stored list.
        openListing(listings.get(position));
    }

    /**
     * Reload the listings on pull to refresh
     */
    private void initSwipeRefresh() {

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts the presenter's load and clears the spinner at once, so the indicator
                // doesn't wait for the reload; new results go through showListings as on the first
                // load.
                presenter.start();
                swipeRefresh.setRefreshing(false);
            }
        });

    }

}
