/*
 * Shows one user's posts inside the shared feed screen. newInstance stores the user id in the
 * arguments. loadFeed reads it, creates a UserListingsPresenter once and asks it for that user's
 * listings, and loadMore asks for the next page. addPost lets only posts owned by that user reach
 * the feed.
 */
package uk.co.taltevex.android.views.activities.profile;

import android.os.Bundle;

import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.listings.presenter.UserListingsPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.fragments.feed.FeedFragment;
import uk.co.taltevex.android.views.fragments.feed.FeedView;

public class UserPostsFragment extends FeedFragment implements FeedView {
	/*
	 * Data
	 */
	private UserListingsPresenter postsPresenter;
	/**
	 * Null until loadFeed reads the arguments; addPost compares each post's owner against it.
	 */
	private String userId = null;

	/**
	 * @return A new instance showing the posts of the given user.
	 */
	public static UserPostsFragment newInstance(String userId) {
		UserPostsFragment fragment = new UserPostsFragment();
		Bundle args = new Bundle(1);
		args.putString("USER_ID", userId);
		fragment.setArguments(args);
		return fragment;
	}

	/*
	 * Release presenter
	 */
	@Override
	public void onDestroy() {
		if (postsPresenter != null) {
			postsPresenter.destroy();
		}
		super.onDestroy();
	}

	/*
	 * Load feed
	 */
	@Override
	public void loadFeed() {
		// Check arg
		if (getArguments() != null) {
			userId = getArguments().getString("USER_ID");
			// Bind
			if (postsPresenter == null) {
				postsPresenter = new UserListingsPresenter(this);
			}
			postsPresenter.loadUserListings(userId);
		} else {
			// Without arguments no presenter is created and only the empty state shows.
			showEmptyState();
		}
	}

	@Override
	protected void loadMore() {
		postsPresenter.loadNextPage();
		// The refresh indicator is stopped right after the next page is requested.
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void addPost(Post post) {
		// Check owner id
		if (post.getOwner().getUserId().equals(userId)) {
			super.addPost(post);
		}
	}
}
