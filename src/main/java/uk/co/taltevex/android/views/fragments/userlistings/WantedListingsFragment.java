/*
 * Shows listings of type Wanted from all users, with actions turned off. Each batch is filtered by
 * listing type and cached so that a tap opens the listing at the position the adapter displays.
 */
package uk.co.taltevex.android.views.fragments.userlistings;

import android.os.Bundle;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;

public class WantedListingsFragment extends TabListingsFragment {
    private ArrayList<Data> wantedListings = new ArrayList<>();
    @Override public void onCreate(Bundle savedInstanceState) {
        setOwnedOnly(false);
        // Both flags are false, so the presenter is not limited to the user's own listings and
        // actions are disabled; they must be set before super.onCreate.
        setAllowActions(false);
        super.onCreate(savedInstanceState);
    }
    @Override public void showListings(ArrayList<Data> listings) {
        // Overriding showListings to further filter listings that should only be
        // in this fragment's list
        ArrayList<Data> filtered = new ArrayList<>();
        for (Data data : listings) {
            if (data.getType().equals(ListingType.Wanted)) {
                filtered.add(data);
            }
        }
        // Kept as the same list given to the adapter, so positions match one to one.
        wantedListings = filtered;
        super.showListings(filtered);
    }
    @Override public void onItemClick(int position) {
        // Ignores the -1 position that RecyclerView reports for a holder no longer in the adapter.
        if (position < 0) return;
        super.onItemClick(position);
        openListing(wantedListings.get(position));
    }
}
