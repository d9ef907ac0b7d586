/*
 * Shows listings of type ForSale from all users, not only the user's own, with actions enabled.
 * Each batch is filtered by listing type, and the result is cached so that taps open the listing
 * at the position the adapter displays.
 */
package uk.co.taltevex.android.views.fragments.userlistings;

import android.os.Bundle;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;

/**
 * Listings for sale
 */
public class ForSaleListingsFragment extends TabListingsFragment {
    private ArrayList<Data> forSaleListings = new ArrayList<>();
    @Override public void onCreate(Bundle savedInstanceState) {
        // With ownedOnly false, the presenter's load is not limited to the user's own listings;
        // these values must be set before super.onCreate.
        setOwnedOnly(false);
        setAllowActions(true);
        super.onCreate(savedInstanceState);
    }
    @Override public void showListings(ArrayList<Data> listings) {
        // Overriding showListings to further filter listings that should only be
        // in this fragment's list
        ArrayList<Data> filtered = new ArrayList<>();
        for (Data data : listings) {
            if (data.getType().equals(ListingType.ForSale)) {
                filtered.add(data);
            }
        }
        // Kept in step with the adapter's items, so a position from the adapter indexes this list
        // directly.
        forSaleListings = filtered;
        super.showListings(filtered);
    }
    @Override public void onItemClick(int position) {
        // A holder removed from the adapter reports -1, and a position past the cached list cannot
        // be indexed, so both are ignored.
        if (position < 0 || position >= forSaleListings.size()) {
            return;
        }
        super.onItemClick(position);
        openListing(forSaleListings.get(position));
    }
}
