/*
 * Shows only the user's own listings whose availability status is AVAILABLE, with actions enabled.
 * Each batch handed to showListings is narrowed first, and the narrowed list is kept so that a tap
 * maps to the same listing the adapter shows at that position.
 */
package uk.co.taltevex.android.views.fragments.userlistings;

import android.os.Bundle;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Availability;
import uk.co.taltevex.android.data.repository.model.listings.Data;

public class AvailableListingsFragment extends TabListingsFragment {
    private ArrayList<Data> availableListings = new ArrayList<>();
    @Override public void onCreate(Bundle savedInstanceState) {
        // The flags must be set before super.onCreate and before onCreateView, where the base
        // class passes them to the presenter's load call.
        setOwnedOnly(true);
        setAllowActions(true);
        super.onCreate(savedInstanceState);
    }
    @Override public void showListings(ArrayList<Data> listings) {
        // Overriding showListings to further filter listings that should only be
        // in this fragment's list
        ArrayList<Data> filtered = new ArrayList<>();
        for (Data data : listings) {
            if (data.getAvailability().getStatus().equals(Availability.Status.AVAILABLE)) {
                filtered.add(data);
            }
        }
        // If three listings arrive and only the first and third are available, a tap at position 1
        // opens the third listing, not the second raw one.
        availableListings = filtered;
        super.showListings(filtered);
    }
    @Override public void onItemClick(int position) {
        // Rejects -1, which RecyclerView reports for a holder that no longer has an adapter
        // position, and any index past the filtered list.
        if (position < 0 || position >= availableListings.size()) return;
        super.onItemClick(position);
        openListing(availableListings.get(position));
    }
}
