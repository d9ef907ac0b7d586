package uk.co.taltevex.android.views.fragments.listings;

/**
 * Listener a feed hands to FeedAdapter for its listing rows; FeedFragment passes an empty
 * anonymous instance.
 */
public interface ListingInteractionListener extends EmptyListingCallback {}
