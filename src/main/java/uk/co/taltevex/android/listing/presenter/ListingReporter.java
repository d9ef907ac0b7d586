/*
 * Contract for sending a listing report, implemented by ListingReportPresenter.
 */
package uk.co.taltevex.android.listing.presenter;

import uk.co.taltevex.android.data.repository.model.listing.Report;

public interface ListingReporter {
    void reportListing(Report report, String listingId);
}
