/*
 * Shows listings that have an exchange with a latest open offer and are not REMOVED. It uses the
 * base fragment's presenter and layout and sets the empty-state text for offered listings before
 * each visibility update.
 */
package uk.co.taltevex.android.views.fragments.userlistings;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.listings.Availability;
import uk.co.taltevex.android.data.repository.model.listings.Data;

public class OfferedListingsFragment extends ListingsFragment {
    private ArrayList<Data> offeredListings = new ArrayList<>();
    @Override public void updateVisibility(ArrayList<Data> listings) {
        // Set on every update, so the message is already in place whenever the not-found layout
        // becomes visible.
        emptyText.setText(getString(R.string.have_offered_empty));
        super.updateVisibility(listings);
    }
    @Override public void showListings(ArrayList<Data> listings) {
        // Overriding showListings to filter out listings that should only be
        // in this fragment's list
        ArrayList<Data> filtered = new ArrayList<>();
        for (Data data : listings) {
            // Listings without an exchange are dropped. With an exchange, a listing that has no
            // open offer is skipped, and so is one that has an open offer but is REMOVED.
            if (data.getExchange() != null) {
                if (data.getExchange().getLatestOpenOffer() == null) continue;
                if (data.getAvailability().getStatus().equals(Availability.Status.REMOVED)) continue;
                filtered.add(data);
            }
        }
        // Cached so that a tap position from the adapter indexes the same filtered list.
        offeredListings = filtered;
        super.showListings(filtered);
    }
    @Override public void onItemClick(int position) {
        if (position < 0) return;
        super.onItemClick(position);
        openListing(offeredListings.get(position));
    }
}
