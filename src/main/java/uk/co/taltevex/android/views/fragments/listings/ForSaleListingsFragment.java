/*
 * Keeps only for-sale listings before handing them to the base fragment, so the adapter, empty
 * state and scroll restore see only the filtered set.
 */
package uk.co.taltevex.android.views.fragments.listings;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;

public class ForSaleListingsFragment extends ListingsFragment {
    private ArrayList<Data> listings = new ArrayList<>();

    @Override
    public void showListings(ArrayList<Data> listings) {
        ArrayList<Data> forSale = new ArrayList<>();
        // A null input yields an empty list, so the base class shows its empty state and swaps in
        // an empty adapter rather than keeping the previous rows.
        if(listings != null) {
            for (Data listing : listings) {
                // Null entries are skipped, and an entry is kept only when its type equals
                // ForSale.
                if(listing != null && listing.getType().equals(ListingType.ForSale))
                    forSale.add(listing);
            }
        }
        this.listings = forSale;
        super.showListings(forSale);
    }
}
