package uk.co.taltevex.android.views.fragments.feed;

import android.content.Context;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.search.MetaData;

/**
 * Callbacks a feed presenter uses to update the screen. In FeedFragment, showItems appends a page
 * and showItemsWithMeta replaces the list.
 */
public interface FeedView {

    void showEmptyState();

    void showItems(ArrayList<FeedItemInterface> items);

    void showItemsWithMeta(ArrayList<FeedItemInterface> items, MetaData metaData);

    void likeItem(Reference reference);

    void unlikeItem(Reference reference);

    void incrementCommentCount(Reference reference);

    void addPost(Post post);

    void updatePost(Post post);

    void removeItem(Reference reference);

    void showError(String message);

    /**
     * A Fragment already provides this method.
     */
    Context getContext();

}
