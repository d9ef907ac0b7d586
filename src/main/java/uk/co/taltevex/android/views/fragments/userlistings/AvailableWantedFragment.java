/*
 * Lists the user's own listings whose availability status is AVAILABLE, with actions turned off.
 * The filtered batch is cached so that a tap opens the listing shown at the same position in the
 * adapter.
 */
package uk.co.taltevex.android.views.fragments.userlistings;

import android.os.Bundle;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Availability;
import uk.co.taltevex.android.data.repository.model.listings.Data;

public class AvailableWantedFragment extends TabListingsFragment {
    private ArrayList<Data> availableWanted = new ArrayList<>();
    @Override public void onCreate(Bundle savedInstanceState) {
        setOwnedOnly(true);
        // The presenter's load call receives ownedOnly true and allowActions false; allowOffers
        // keeps its default of false.
        setAllowActions(false);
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
        // Indexes in onItemClick refer to this list, because it is the same list the adapter
        // received.
        availableWanted = filtered;
        super.showListings(filtered);
    }
    @Override public void onItemClick(int position) {
        // Filters out -1 from a detached holder and any position beyond the cached list before one
        // is opened.
        if (position < 0 || position >= availableWanted.size()) return;
        super.onItemClick(position);
        openListing(availableWanted.get(position));
    }
}
