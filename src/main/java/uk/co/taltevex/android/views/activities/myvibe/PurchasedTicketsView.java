/*
 * Contract between the purchased tickets presenter and its screen: ListingsListener callbacks plus
 * showListings, which MyVibePurchasedTicketsActivity implements to display the loaded purchases.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.views.fragments.userlistings.ListingsListener;

/**
 * Purchased Tickets View Contract
 */
public interface PurchasedTicketsView extends ListingsListener {

    void showListings(ArrayList<Data> result);
}
