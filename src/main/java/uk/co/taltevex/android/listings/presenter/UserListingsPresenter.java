/*
 * Loads the posts and listings owned by one user into a FeedView, using the view, disposable,
 * disposable collection and next-page field inherited from BaseFeedPresenter. loadUserListings
 * stores the user id and requests page 1 as a replacement, while loadPosts calls with replace
 * false add to what is shown. Each request refreshes the token first, asks for 100 items and
 * records the next page number from the response's paging.
 */
package uk.co.taltevex.android.listings.presenter;

import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import uk.co.taltevex.android.data.repository.cloud.post.PostsService;
import uk.co.taltevex.android.data.repository.model.listings.Paging;
import uk.co.taltevex.android.data.repository.model.post.Posts;
import uk.co.taltevex.android.presenter.post.BaseFeedPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.fragments.feed.FeedView;

public class UserListingsPresenter extends BaseFeedPresenter implements UserListingsContract {

    /**
     * Must be set by loadUserListings before any loadPosts call, because every request sends it.
     */
    private String userId;

    public UserListingsPresenter(FeedView view) {
        super(view);
    }

    public void loadUserListings(String uId) {
        this.userId = uId;
        loadPosts(1, true);
    }

    @Override
    protected void loadPosts(int offset, boolean replace) {

        PostsService.PostsApi service = new PostsService().getApi();

        disposable = TokenManager.refreshToken(view.getContext())
                .andThen(service.getPostsAndListingsOwnedByUser(userId, offset, 100))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Posts>() {
                    @Override
                    public void accept(Posts response) {
                        if (response != null) {
                            Paging paging = response.getPaging();
                            // For example, page 3 of 3 sets the end marker, while page 1 of 3 sets
                            // the next page to 2.
                            if (paging.getPageNumber() >= paging.getNumberOfPages()) {
                                // -1 marks that the last page has been loaded
                                nextPage = -1;
                            } else {
                                nextPage = response.getPaging().getPageNumber() + 1;
                            }

                            // An empty page shows the empty state only when it was replacing;
                            // an empty later page leaves the items already shown untouched.
                            if (response.getData().size() > 0) {
                                if (replace) {
                                    view.showItemsWithMeta(response.getData(), null);
                                } else {
                                    view.showItems(response.getData());
                                }
                            } else if (replace) {
                                view.showEmptyState();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // nextPage keeps its previous value on error, and the view is only told
                        // the message.
                        view.showError(
                                Helpers.getErrorMessage(view.getContext(), throwable));
                        Log.e("UsersListingsPre", ":( ERROR: " + throwable.toString());
                    }
                });
        // Added to the base class's collection so this request is tracked along with the others
        // held there.
        disposables.add(disposable);
    }
}
