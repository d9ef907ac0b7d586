/*
 * Base fragment for tabbed listing screens that are driven by a ForSalePresenter. Subclasses set
 * the ownedOnly, allowActions and allowOffers flags in onCreate. onCreateView then inflates the
 * shared listings layout, asks a new presenter to load with those flags, and sets up a
 * RecyclerView with a ListingsAdapter, a scroll listener and swipe-to-refresh. Each batch passed
 * to showListings replaces the adapter and switches between the list and the not-found layout,
 * with empty-state text chosen by subclass. Taps go to the subclass's onItemClick, which calls
 * openListing to launch ListingActivity and stop the presenter.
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
import uk.co.taltevex.android.presenters.myvibe.ForSalePresenter;
import uk.co.taltevex.android.presenters.myvibe.ForSalePresenterImpl;
import uk.co.taltevex.android.utils.ListDividerDecoration;
import uk.co.taltevex.android.views.activities.listing.ListingActivity;

public class TabListingsFragment extends Fragment implements ListingsDataView {
    // The base class for showing listings
    protected ListingsAdapter adapter;
    protected RecyclerView recyclerView;
    protected ForSalePresenter presenter;

    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout loadingScreen;
    private LinearLayoutManager layoutManager;
    private LinearLayout notFoundLayout;
    private View rootView;
    /**
     * Package-private; holds the intent most recently built by openListing.
     */
    Intent intent;
    private TextView emptyText;
    /**
     * All three flags default to false unless a subclass sets them before onCreateView; they are
     * read only once, in the presenter's load call.
     */
    private boolean ownedOnly;
    private boolean allowOffers;
    private boolean allowActions;

    @Override public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listings_layout, container, false);
        emptyText = (TextView) rootView.findViewById(R.id.empty_listings_text);
        presenter = new ForSalePresenterImpl(this);
        // Loads with whatever flag values are set at this point, so a setter called after
        // onCreateView has no effect.
        presenter.load(ownedOnly, allowActions, allowOffers);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.not_found_layout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listings_recycler_view);
        // Tells RecyclerView that content changes do not change its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Adds a light divider between rows.
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), R.drawable.line_divider_lighter));
        adapter = new ListingsAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);

        loadingScreen = (LinearLayout) rootView.findViewById(R.id.listings_loading_screen);

        setupScrollListener();

        initSwipeRefresh();

        return rootView;
    }

    /**
     * Meant for subclasses' onCreate, before super.onCreate is called.
     */
    protected void setOwnedOnly(boolean ownedOnly) {
        this.ownedOnly = ownedOnly;
    }

    protected void setAllowActions(boolean allowActions) {
        this.allowActions = allowActions;
    }

    protected void setAllowOffers(boolean allowOffers) {
        this.allowOffers = allowOffers;
    }

    @Override public void showListings(ArrayList<Data> listings) {
        updateVisibility(listings);
        // A new adapter is built for each batch instead of reusing the old one, so the
        // RecyclerView rebinds every row from the filtered list.
        adapter = new ListingsAdapter(getContext(), this);
        adapter.setItems(listings);
        recyclerView.setAdapter(adapter);
        recyclerView.invalidate();
    }

    public void updateVisibility(ArrayList<Data> listings) {
        loadingScreen.setVisibility(View.GONE);
        // An empty batch hides the list and shows the not-found layout; the loading screen is
        // hidden either way.
        recyclerView.setVisibility(listings.isEmpty() ? View.GONE : View.VISIBLE);
        notFoundLayout.setVisibility(listings.isEmpty() ? View.VISIBLE : View.GONE);
        // The message is chosen by exact runtime class, compared as "class" plus the fully
        // qualified name, ignoring case. A fragment of any other class, such as
        // SoldListingsFragment, gets an empty string.
        final String className = getClass().toString();
        String emptyTextString = "";
        if (className.equalsIgnoreCase(AvailableWantedFragment.class.toString())) {
            emptyTextString = "You've not created any wanted ads yet";
        } else if (className.equalsIgnoreCase(AvailableListingsFragment.class.toString())) {
            emptyTextString = "You've not listed any tickets for sale yet";
        }
        emptyText.setText(emptyTextString);
    }

    @Override public void showError(String error) {
        loadingScreen.setVisibility(View.GONE);
        notFoundLayout.setVisibility(View.VISIBLE);
        showErrorDialog(error);
    }

    private void showErrorDialog(String error) {
        // Skips the dialog when the fragment has no activity or its activity is finishing or
        // destroyed, because Android cannot attach a window to such an activity.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
        new android.support.v7.app.AlertDialog.Builder(rootView.getContext())
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(error)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Each scroll event checks whether the list has reached its top.
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                refreshAtTop();
            }
        });
    }

    /**
     * canScrollVertically(-1) is false when the list cannot move further up, which means the first
     * row is at the top.
     */
    private void refreshAtTop() {
        // Runs on every scroll; once canScrollVertically(-1) returns false the refresh spinner is
        // cleared.
        if (!recyclerView.canScrollVertically(-1)) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void initSwipeRefresh() {

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // A swipe calls refresh rather than load, so the flags are not passed again.
                presenter.refresh();

                // The spinner is cleared right after the refresh call, not when the data arrives.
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
     * The listing goes to ListingActivity as the "DATA" extra. The presenter is then stopped, and
     * nothing in this class calls load again except a new onCreateView.
     */
    protected void openListing(Data listing) {
        intent = new Intent(getContext(), ListingActivity.class);
        intent.putExtra("DATA", listing);
        startActivity(intent);

        presenter.stop();
    }

}
