/*
 * Operations for a listing picker: load own listings, search, release.
 */
package uk.co.taltevex.android.chat.presenter;

public interface SelectListingContract {

    void loadForSaleListings();

    void searchListings(String query);

    void dispose();

}
