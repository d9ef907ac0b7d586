/*
 * Keeps only wanted listings before delegating to the base fragment, which then renders the
 * filtered set and handles its empty state.
 */
package uk.co.taltevex.android.views.fragments.listings;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;

public class WantedListingsFragment extends ListingsFragment {
    private ArrayList<Data> listings = new ArrayList<>();

    @Override
    public void showListings(ArrayList<Data> listings) {
        ArrayList<Data> wanted = new ArrayList<>();
        if(listings != null) {
            for (Data listing : listings) {

                // Entries must be non-null, and a listing whose type is null is dropped.
                if(listing.getType() != null && listing.getType().equals(ListingType.Wanted))
                    wanted.add(listing);

            }
        }
        // The field holds the filtered list, which is the same list the base class renders.
        this.listings = wanted;
        super.showListings(wanted);
    }
}
