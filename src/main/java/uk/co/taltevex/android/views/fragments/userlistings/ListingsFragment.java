/*
 * Base fragment for listing screens that are driven by a HaveOfferedPresenter. It inflates the
 * shared listings layout, creates and starts a presenter with itself as the view, and shows the
 * results in a RecyclerView through a ListingsAdapter. showListings swaps in a new adapter holding
 * the batch and switches between the list and the not-found layout. showError shows the not-found
 * layout and opens a dialog. Swipe-to-refresh starts the presenter again. Subclasses filter each
 * batch and open the tapped item through openListing, which launches ListingActivity and stops the
 * presenter.
 */
package uk.co.taltevex.android.views.fragments.userlistings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.presenters.myvibe.HaveOfferedPresenter;
import uk.co.taltevex.android.presenters.myvibe.HaveOfferedPresenterImpl;
import uk.co.taltevex.android.utils.ListDividerDecoration;
import uk.co.taltevex.android.views.activities.listing.ListingActivity;
import uk.co.taltevex.android.views.activities.myvibe.HaveOfferedView;

public class ListingsFragment extends Fragment implements HaveOfferedView {
    // The base class for showing listings
    protected ListingsAdapter adapter;
    protected RecyclerView recyclerView;
    protected HaveOfferedPresenter presenter;
    protected TextView emptyText;

    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout loadingScreen;
    private LinearLayoutManager layoutManager;
    private LinearLayout notFoundLayout;
    private View rootView;
    private Intent intent;

    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listings_layout, container, false);
        // A new presenter is created each time the view is created and is stopped in
        // onDestroyView, so its lifetime follows the view's.
        presenter = new HaveOfferedPresenterImpl(this);
        presenter.start();

        emptyText = (TextView) rootView.findViewById(R.id.empty_listings_text);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.not_found_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listings_recycler_view);
        // Adds a light divider between rows.
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.line_divider_lighter));

        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment as its listener, so row taps reach onItemClick, which
        // subclasses override.
        adapter = new ListingsAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        loadingScreen = (LinearLayout) rootView.findViewById(R.id.listings_loading_screen);

        initSwipeRefresh();

        return rootView;
    }

    @Override public void onDestroyView() {
        // Stops the presenter to pair with start() in onCreateView.
        if (presenter != null) presenter.stop();
        super.onDestroyView();
    }

    @Override public void showListings(ArrayList<Data> listings) {
        updateVisibility(listings);
        // A new adapter is built for each batch instead of calling setItems on the old one, so
        // every row is rebound from the new list.
        adapter = new ListingsAdapter(getContext(), this);
        adapter.setItems(listings);
        recyclerView.setAdapter(adapter);
        recyclerView.invalidate();
    }

    public void updateVisibility(ArrayList<Data> listings) {
        loadingScreen.setVisibility(View.GONE);
        // An empty batch shows the not-found layout instead of the list; the loading screen is
        // hidden in both cases.
        recyclerView.setVisibility(listings.isEmpty() ? View.GONE : View.VISIBLE);
        notFoundLayout.setVisibility(listings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves the list's visibility as it was and shows the not-found layout beneath the error
     * dialog.
     */
    @Override public void showError(String error) {
        loadingScreen.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.VISIBLE);
        showErrorDialog(error);
    }

    private void showErrorDialog(String error) {
        new android.support.v7.app.AlertDialog.Builder(rootView.getContext())
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(error)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // Has no action of its own; the positive button still dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void initSwipeRefresh() {

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // A refresh reuses start(), so it takes the same path as the first load.
                presenter.start();

                // The spinner is cleared right after start() returns, not when the results arrive.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Does nothing here; subclasses check the position and call openListing.
     */
    @Override public void onItemClick(int position) {

    }

    /**
     * The listing is passed to ListingActivity as the "DATA" extra, then the presenter is stopped.
     * In this class, only a swipe refresh or a new onCreateView starts it again.
     */
    protected void openListing(Data listing) {
        intent = new Intent(getContext(), ListingActivity.class);
        intent.putExtra("DATA", listing);
        startActivity(intent);

        presenter.stop();
    }

}
