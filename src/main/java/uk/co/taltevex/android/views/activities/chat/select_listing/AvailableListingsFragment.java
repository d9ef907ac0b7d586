/*
 * Narrows the listings on the first tab to those that are for sale and available, then hands the
 * filtered list to the shared display logic in the base fragment.
 */
package uk.co.taltevex.android.views.activities.chat.select_listing;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Availability;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;

public class AvailableListingsFragment extends SelectListingFragment {
    @Override
    public void showListings(final ArrayList<Data> listings) {
        ArrayList<Data> filtered = new ArrayList<>();

        // The status and type checks call equals on each listing's own values, so every listing
        // needs a non-null availability, status and type.
        for (Data data : listings) {
            if (data.getAvailability().getStatus().equals(Availability.Status.AVAILABLE)
                    && data.getType().equals(ListingType.ForSale)) {
                filtered.add(data);
            }
        }

        super.showListings(filtered);
    }
}
