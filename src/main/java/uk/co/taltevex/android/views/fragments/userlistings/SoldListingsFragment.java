/*
 * Shows the user's own listings whose availability status is SOLD. It is the only fragment in this
 * package that sets all three presenter flags to true, including allowOffers. The filtered batch
 * is cached so that taps open the listing shown at that position.
 */
package uk.co.taltevex.android.views.fragments.userlistings;

import android.os.Bundle;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Availability;
import uk.co.taltevex.android.data.repository.model.listings.Data;

public class SoldListingsFragment extends TabListingsFragment {
    private ArrayList<Data> soldListings = new ArrayList<>();
    @Override public void onCreate(Bundle savedInstanceState) {
        setOwnedOnly(true);
        // No other subclass of TabListingsFragment here enables offers; like the other flags, it
        // must be set before super.onCreate.
        setAllowOffers(true);
        setAllowActions(true);
        super.onCreate(savedInstanceState);
    }

    @Override public void showListings(ArrayList<Data> listings) {
        // Overriding showListings to further filter listings that should only be
        // in this fragment's list
        ArrayList<Data> filtered = new ArrayList<>();
        for (Data data : listings) {
            if (data.getAvailability().getStatus().equals(Availability.Status.SOLD)) {
                filtered.add(data);
            }
        }
        // Holds the same list the adapter shows, so adapter positions index it directly.
        soldListings = filtered;
        super.showListings(filtered);
    }

    @Override public void onItemClick(int position) {
        if (position < 0) return;
        super.onItemClick(position);
        openListing(soldListings.get(position));
    }
}
