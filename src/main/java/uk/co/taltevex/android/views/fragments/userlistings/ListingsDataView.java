/*
 * Adds to the listener callbacks a showListings method, through which a view receives a batch of
 * listings to display.
 */
package uk.co.taltevex.android.views.fragments.userlistings;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Data;

public interface ListingsDataView extends ListingsListener {
    void showListings(ArrayList<Data> listings);
}
