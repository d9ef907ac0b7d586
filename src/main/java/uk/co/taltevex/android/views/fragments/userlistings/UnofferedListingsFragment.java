package uk.co.taltevex.android.views.fragments.userlistings;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Availability;
import uk.co.taltevex.android.data.repository.model.listings.Data;

/**
 * Shows HaveOfferedPresenter data that has no offer in play, plus removed listings.
 */
public class UnofferedListingsFragment extends ListingsFragment {
    private ArrayList<Data> unofferedListings = new ArrayList<>();
    @Override public void showListings(ArrayList<Data> listings) {
        // Overriding showListings to filter out listings that should only be
        // in this fragment's list
        ArrayList<Data> filtered = new ArrayList<>();
        for (Data data : listings) {
            // Show listings where:
            // - the exchange isn't null
            // - and there is no accepted offer
            // - and there is no latest open offer

            // Or:
            // - if they're removed

            if ((data.getExchange() != null && data.getExchange().getAcceptedOffer() == null
                    && data.getExchange().getLatestOpenOffer() == null)
                    || data.getAvailability().getStatus().equals(Availability.Status.REMOVED))
                filtered.add(data);
        }
        // Example: a REMOVED listing with no exchange is shown here; an AVAILABLE one with an open
        // offer is not.
        unofferedListings = filtered;
        super.showListings(filtered);
    }
    @Override public void onItemClick(int position) {
        // position indexes unofferedListings, the list given to the adapter.
        if (position < 0) return;
        super.onItemClick(position);
        openListing(unofferedListings.get(position));
    }
}
