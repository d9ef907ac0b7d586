/*
 * Methods a host implements to show a listing, react to a listing being selected or deleted by id,
 * show a message and supply a Context.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.listings.Data;

public interface ListingCallbacks {
    void showListing(Data listing);

    void onListingSelected(String listingId);

    void onListingDeleted(String listingId);

    void showMessage(String message);

    Context getContext();
}
