/*
 * Feed contract for a user's listings; it adds nothing to FeedContract.
 */
package uk.co.taltevex.android.listings.presenter;

import uk.co.taltevex.android.presenter.post.FeedContract;

public interface UserListingsContract extends FeedContract {
}
