/*
 * Shows the other party's listings, searching by the id passed in its arguments and keeping only
 * for-sale listings before the base fragment displays them.
 */
package uk.co.taltevex.android.views.activities.chat.select_listing;

import android.os.Bundle;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;

public class OthersListingsFragment extends SelectListingFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The id must be set before the base class builds its view, where a non-null id makes it
        // search listings instead of loading for-sale ones; the arguments must be present.
        setDataId(getArguments().getString("DATA"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showListings(final ArrayList<Data> listings) {
        ArrayList<Data> filtered = new ArrayList<>();

        for(Data data : listings) {
            if(data.getType().equals(ListingType.ForSale)) {
                filtered.add(data);
            }
        }

        super.showListings(filtered);
    }
}
