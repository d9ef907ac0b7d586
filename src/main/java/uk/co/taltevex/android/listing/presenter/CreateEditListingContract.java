/*
 * Declares the create and edit operations, each taking one CreateListing that describes the
 * listing.
 */
package uk.co.taltevex.android.listing.presenter;

import uk.co.taltevex.android.data.repository.model.listing.CreateListing;

public interface CreateEditListingContract {
   void createListing(CreateListing createListing);
   void editListing(CreateListing createListing);
}
