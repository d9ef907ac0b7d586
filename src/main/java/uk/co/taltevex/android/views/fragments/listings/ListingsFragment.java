/*
 * Shows listings in a RecyclerView driven by a ListingsPresenter, which it creates in onCreateView
 * and unsubscribes in onDestroy. Inside SearchResultsActivity it disables pull-to-refresh and
 * renders the result stored by the activity. Elsewhere the presenter loads listings and calls back
 * through showListings or showError. Each showListings call rebuilds the adapter, updates the
 * empty state and, after a page load triggered at the end of the list, scrolls back to the
 * remembered row. Like and unlike callbacks update single rows in place.
 */
package uk.co.taltevex.android.views.fragments.listings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.feed.SocialFeedItemInterface;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.post.Posts;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.listings.presenter.ListingsPresenter;
import uk.co.taltevex.android.utils.ListDividerDecoration;
import uk.co.taltevex.android.views.activities.search.SearchResultsActivity;
import uk.co.taltevex.android.views.fragments.feed.FeedAdapter;

public class ListingsFragment extends Fragment implements ListingsView {

    /**
     * Created in onCreateView; onDestroy null-checks it because the view may never have been
     * created.
     */
    private ListingsPresenter presenter;

    protected RecyclerView recyclerView;
    protected FeedAdapter adapter;

    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout loadingScreen;

    private LinearLayout notFoundLayout;
    private TextView emptyText;
    private Button createAlertButton;
    /**
     * Index of the last row, recorded when the list hit its end and restored after the next
     * showListings; pull-to-refresh resets it to 0.
     */
    private int scrollPosition = 0;
    private LinearLayoutManager layoutManager;
    /**
     * Filled from the activity only on the search path; on the normal path it is still null when
     * passed to filterListings.
     */
    private String searchQuery = null;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listings_layout_home, container, false);

        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.not_found_layout);
        emptyText = (TextView) rootView.findViewById(R.id.empty_listings_text);

        presenter = new ListingsPresenter(this);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listings_recycler_view);
        // Tells RecyclerView that adapter content changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.line_divider_lighter));

        layoutManager = new WrapContentLinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The first adapter is empty; showListings replaces it with a new one each time data
        // arrives.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        createAlertButton = (Button) rootView.findViewById(R.id.create_alert_button);
        loadingScreen = (LinearLayout) rootView.findViewById(R.id.listings_loading_screen);

        if (getActivity() instanceof SearchResultsActivity) {
            swipeRefresh.setEnabled(false);
            loadSearchResults();
        } else {
            //Load listings onLoad
            setRefreshListener();
            // searchQuery is still null here, so the first load is requested with a null query.
            presenter.filterListings(searchQuery);
        }

        // Attached on both paths, after the first load has been requested.
        attachScrollListener();

        return rootView;
    }

    private void loadSearchResults() {
        SearchResultsActivity activity = (SearchResultsActivity) getActivity();
        // getActivity can return null when the fragment is detached; in that case nothing is bound
        // and the loading screen stays visible.
        if (activity != null) {
            searchQuery = activity.getSearchQuery();
            Posts results = activity.getSearchResult();
            if (results != null) {
                // Goes through showListings so that subclasses apply their type filter to the
                // search result too.
                showListings(results.getLegacyListingData());
            } else {
                // With no stored result, only the empty state is shown and the adapter is left as
                // it is.
                updateEmptyState(null);
            }
        }
    }

    private FeedAdapter createAdapter() {
        return new FeedAdapter(getContext(), new EmptyListingCallback() {
        });
    }

    @Override
    public void showListings(ArrayList<Data> listings) {
        // Stops the refresh spinner whether or not data arrived.
        swipeRefresh.setRefreshing(false);

        updateEmptyState(listings);

        ArrayList<FeedItemInterface> fii = new ArrayList<>();

        // Null keeps the previous adapter and rows; any non-null list, even an empty one, replaces
        // the adapter outright.
        if (listings != null) {
            fii.addAll(listings);
            adapter = createAdapter();
            adapter.addItems(fii);
            recyclerView.setAdapter(adapter);
            recyclerView.invalidate();
        }

        // Restoring is posted with a 100 ms delay after the adapter swap; e.g. after reaching the
        // end of a 20-row list, scrollPosition is 19 and the next list reopens at that row.
        if (scrollPosition != 0) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(scrollPosition);
                }
            }, 100);
        }
    }

    /**
     * A null or empty list hides the RecyclerView and shows the not-found layout; the loading
     * screen is hidden in every case.
     */
    private void updateEmptyState(ArrayList<Data> listings) {
        loadingScreen.setVisibility(View.GONE);

        recyclerView.setVisibility((listings == null || listings.isEmpty()) ? View.GONE : View.VISIBLE);
        notFoundLayout.setVisibility((listings == null || listings.isEmpty()) ? View.VISIBLE : View.GONE);

        // Outside search the empty text stays blank and the alert button's visibility is left
        // unchanged.
        String noListingsText = "";

        if (getActivity() instanceof SearchResultsActivity) {

            // Matches the exact runtime class by name, so the base ListingsFragment itself matches
            // none of these and keeps the blank text.
            if (getClass().toString().equalsIgnoreCase(ForSaleListingsFragment.class.toString())) {
                noListingsText = getString(R.string.no_tickets_for_sale);
                createAlertButton.setVisibility(View.VISIBLE);
            }
            if (getClass().toString().equalsIgnoreCase(WantedListingsFragment.class.toString())) {
                noListingsText = getString(R.string.no_tickets_wanted);
                createAlertButton.setVisibility(View.GONE);
            }
            if (getClass().toString().equalsIgnoreCase(AllListingsFragment.class.toString())) {
                noListingsText = getString(R.string.no_tickets);
                createAlertButton.setVisibility(View.VISIBLE);
            }

            // The button disables itself and then clicks the host activity's add-alert view.
            createAlertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setEnabled(false);
                    getActivity().findViewById(R.id.action_add_alert).performClick();
                }
            });
        }

        emptyText.setText(noListingsText);
    }

    @Override
    public void showError(String message) {
        // The error message is not displayed; the screen shows the not-found layout just as an
        // empty list would, without changing emptyText.
        swipeRefresh.setRefreshing(false);
        loadingScreen.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    //Scroll listener to check if RV is at the end
    private void attachScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                loadMoreIfAtEnd();
            }
        });
    }

    private void loadMoreIfAtEnd() {
        // Checked on every onScrolled callback; each time the list cannot scroll further, the last
        // index is stored and another page is requested.
        if (!recyclerView.canScrollVertically(0)) {
            scrollPosition = adapter.getItemCount() - 1;
            presenter.loadNextPage();
        }
    }

    private void setRefreshListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing scrollPosition keeps the refreshed list from jumping back to an old
                // row.
                presenter.refresh();
                scrollPosition = 0;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Unsubscribing before super stops the presenter from delivering results to a
            // destroyed view.
            presenter.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void likeReference(Reference reference) {

        // findItem returns null when the reference is not in the current adapter, and nothing
        // changes. The like is applied only if not already liked, so a repeated callback does
        // nothing, and the item is passed as the payload for a partial rebind.
        FeedAdapter.ItemPosition item = adapter.findItem(reference);
        if (item != null) {
            SocialFeedItemInterface sfii = item.getItem();
            if (!sfii.likedByMe(getContext())) {
                sfii.like(getContext());
                adapter.notifyItemChanged(item.getPosition(), sfii);
            }
        }
    }

    @Override
    public void unlikeReference(Reference reference) {
        // Mirrors likeReference: it acts only when the item is found and currently liked.
        FeedAdapter.ItemPosition item = adapter.findItem(reference);
        if (item != null) {
            SocialFeedItemInterface sfii = item.getItem();
            if (sfii.likedByMe(getContext())) {
                sfii.unlike(getContext());
                adapter.notifyItemChanged(item.getPosition(), sfii);
            }
        }
    }
}
