/*
 * Shows search results that the hosting SearchResultsActivity has already fetched, as one static
 * feed page. It reads them once in loadFeed, never pages or refreshes, and ignores newly added
 * posts.
 */
package uk.co.taltevex.android.views.fragments.feed;

import android.os.Bundle;
import android.view.View;

import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.Posts;
import uk.co.taltevex.android.presenter.post.BaseFeedPresenter;
import uk.co.taltevex.android.views.activities.search.SearchResultsActivity;

public class SearchFeedFragment extends FeedFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is off because the results come from the activity, not from a request
        // this fragment can repeat.
        swipeRefresh.setEnabled(false);
    }

    @Override
    public void addPost(Post post) {
        // do nothing
    }

    @Override
    protected void loadFeed() {
        if (presenter == null) {
            presenter = new BaseFeedPresenter(this);
        }

        if (getActivity() instanceof SearchResultsActivity) {
            SearchResultsActivity activity = (SearchResultsActivity) getActivity();
            if (activity != null) {
                Posts posts = activity.getSearchResult();
                // A null result or an empty data list shows the empty state. Otherwise the whole
                // list is replaced, with no metadata.
                if (posts != null && posts.getData().size() > 0) {
                    showItemsWithMeta(posts.getData(), null);
                } else {
                    showEmptyState();
                }
            }
        }
    }

    @Override
    protected void loadMore() {
        // don't load more
    }
}
