/*
 * Shows listings of every type without filtering: whatever the presenter delivers goes straight to
 * the base fragment, and this fragment keeps its own reference to the last list it was given.
 */
package uk.co.taltevex.android.views.fragments.listings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Data;

public class AllListingsFragment extends ListingsFragment {
    private ArrayList<Data> listings = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        return super.onCreateView(inflater, group, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showListings(ArrayList<Data> listings) {
        super.showListings(listings);
        // Set after the base class has rendered, so the field holds the same list that was passed
        // to the base class, including null.
        this.listings = listings;
    }
}
