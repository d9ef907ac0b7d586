/*
 * Contract for a screen that lists listings: it adds showListings to the callbacks inherited from
 * ListingsListener.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.views.fragments.userlistings.ListingsListener;

/**
 * Listings View
 */
public interface ListingsView extends ListingsListener {

    void showListings(ArrayList<Data> result);
}
