/*
 * Feed presenter for the posts liked by the current user. It reuses BaseFeedPresenter's paging,
 * event handling and teardown, and replaces only the request.
 */
package uk.co.taltevex.android.presenter.post;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import uk.co.taltevex.android.data.repository.cloud.post.PostsService;
import uk.co.taltevex.android.data.repository.model.post.Posts;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.fragments.feed.FeedView;

public class LikedPostsPresenter extends BaseFeedPresenter {

    public LikedPostsPresenter(FeedView view) {
        super(view);
    }

    @Override
    protected void loadPosts(final int page, final boolean withMeta) {
        // The user id is read from the view's context on every load, and the page size of 50
        // matches the base feed.
        disposable = new PostsService().getApi().getPostsAndListingsLikedByUser(Helpers.getUserId(view.getContext()), page, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Posts>() {
                    @Override
                    public void accept(Posts posts) {
                        // Uses the same next-page rule as the base class, so loadNextPage stops
                        // after the last page.
                        nextPage = computeNextPage(posts.getPaging());
                        if (posts.getData() != null && posts.getData().size() > 0) {

                            if (withMeta) {
                                view.showItemsWithMeta(posts.getData(), null);
                            } else {
                                view.showItems(posts.getData());
                            }

                        } else if (withMeta) {
                            // An empty later page leaves the items already shown untouched.
                            view.showEmptyState();
                        }

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        // Any error shows the empty state, even when an earlier page is already on
                        // screen.
                        view.showEmptyState();
                        // Logged at error level under the same tag that the base class uses for
                        // debug output.
                        Log.e("PostsPresenter", throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

}
