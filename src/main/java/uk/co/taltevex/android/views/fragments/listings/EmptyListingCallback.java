/*
 * Empty marker interface; the listings fragment passes an anonymous instance of it to its feed
 * adapter.
 */
package uk.co.taltevex.android.views.fragments.listings;

public interface EmptyListingCallback {}
