/*
 * Shows the user's liked posts: loadFeed creates a LikedPostsPresenter once and refreshes it, and
 * like and unlike events keep the shown list in step, refetching for a newly liked item and
 * removing an unliked one in place.
 */
package uk.co.taltevex.android.views.fragments.feed;

import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.feed.SocialFeedItemInterface;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.presenter.post.LikedPostsPresenter;

public class LikedFeedFragment extends FeedFragment {

    @Override
    protected void loadFeed() {
        // Created only on the first load, so later loads refresh the same presenter.
        if (presenter == null) {
            presenter = new LikedPostsPresenter(this);
        }

        presenter.refresh();
    }

    @Override
    public void likeItem(Reference reference) {
        // determine if the item is already in the adapter
        boolean found = false;
        for (FeedItemInterface i: adapter.getItems()) {
            if (i instanceof SocialFeedItemInterface) {
                if (((SocialFeedItemInterface) i).getReference().equals(reference)) {
                    found = true;
                    break;
                }
            }
        }

        // An item already shown needs nothing; a liked item not yet in the list only appears after
        // a refetch.
        if (!found) {
            // new item added, refresh
            presenter.refresh();
        }
    }

    @Override
    public void unlikeItem(Reference reference) {
        FeedAdapter.ItemPosition itemPosition = adapter.findItem(reference);
        if (itemPosition != null) {
            // The item leaves the list before the removal is notified, so the adapter's count
            // matches; emptying the list shows the empty state.
            adapter.getItems().remove(itemPosition.getPosition());
            adapter.notifyItemRemoved(itemPosition.getPosition());
            if (adapter.getItems().size() == 0) {
                showEmptyState();
            }
        }
    }

    @Override
    public void addPost(Post post) {

    }
}
