/*
 * Shows a list of listings and returns the one tapped to SelectListingActivity as its result. On
 * view creation it builds a presenter, which loads either search results for dataId or the
 * for-sale listings and reports back through showListings. Subclasses override showListings to
 * filter the list before passing it on. Each showListings call puts in a new adapter and switches
 * between the loading, empty and list views. The presenter is disposed when the view is destroyed.
 */
package uk.co.taltevex.android.views.activities.chat.select_listing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.chat.presenter.SelectListingContract;
import uk.co.taltevex.android.chat.presenter.SelectListingPresenter;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.views.fragments.listings.ListingsView;
import uk.co.taltevex.android.views.fragments.userlistings.ListingsAdapter;
import uk.co.taltevex.android.views.fragments.userlistings.ListingsListener;

public class SelectListingFragment extends Fragment implements ListingsListener, ListingsView{

    private RecyclerView recyclerView;
    private String dataId;
    private LinearLayoutManager layoutManager;
    private LinearLayout notFoundLayout;
    private LinearLayout loadingLayout;
    private SelectListingContract presenter;
    private ArrayList<Data> listings;
    private View rootView;

    protected ListingsAdapter listingsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.select_listing_fragment_layout, container, false);
        notFoundLayout = (LinearLayout) rootView.findViewById(R.id.not_found_layout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.listings_recycler_view);
        // An adapter with no items stands in until results arrive; showListings replaces it.
        listingsAdapter = new ListingsAdapter(getContext(), this);
        listingsAdapter.setShowActions(false);

        recyclerView.setAdapter(listingsAdapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.listings_loading_screen);

        presenter = new SelectListingPresenter(this);

        // Subclasses set dataId before this runs; a null id falls back to loading for-sale
        // listings.
        if (dataId != null) {
            presenter.searchListings(dataId);
        } else {
            presenter.loadForSaleListings();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter created in onCreateView before the view goes.
        presenter.dispose();
        super.onDestroyView();
    }

    protected void setDataId(String dataId) {
        this.dataId = dataId;
    }

    @Override
    public void onItemClick(int position) {
        // An out-of-range position is logged instead of crashing; the cast assumes the host
        // activity is SelectListingActivity.
        try {
            if (listings != null && listings.get(position) != null) {
                SelectListingActivity acticity = (SelectListingActivity) getActivity();
                Intent i = new Intent();
                // The chosen listing goes back under the "DATA" key.
                i.putExtra("DATA", listings.get(position));

                acticity.setResult(Activity.RESULT_OK, i);
                acticity.finish();
            }
        } catch (IndexOutOfBoundsException exception) {
            Log.e("SelectListings", exception.getMessage());
        }
    }

    /**
     * Hides the loading screen and shows either the list or the not-found layout; for example, an
     * empty list shows only the not-found layout.
     */
    public void updateEmptyState(final ArrayList<Data> listings) {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(listings.isEmpty() ? View.GONE : View.VISIBLE);
        notFoundLayout.setVisibility(listings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showListings(final ArrayList<Data> listings) {
        updateEmptyState(listings);

        // Kept so that onItemClick maps a position into the same list the adapter shows;
        // subclasses pass their filtered list here, so positions line up.
        this.listings = listings;
        listingsAdapter = new ListingsAdapter(getContext(), this);
        listingsAdapter.setShowActions(false);

        listingsAdapter.setItems(listings);
        recyclerView.setAdapter(listingsAdapter);
        recyclerView.invalidate();
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void likeReference(Reference reference) {

    }

    @Override
    public void unlikeReference(Reference reference) {

    }
}
