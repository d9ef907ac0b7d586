/*
 * Minimum that every feed entry exposes: a listing type and an ID.
 */
package uk.co.taltevex.android.data.repository.model.feed;

import uk.co.taltevex.android.data.repository.model.listings.ListingType;

public interface FeedItemInterface {

    ListingType getType();

    String getId();
}
