/*
 * Loads a paged feed of posts from the posts API into a FeedView and keeps the shown items in step
 * with post events on the default EventBus. refresh asks for page 1 with meta; each response
 * stores the next page from its paging info, and loadNextPage asks for that page without meta, so
 * paging moves forward only after a response arrives. The event handlers run on the main thread
 * and forward likes, unlikes, deletions, updates, new comments and new posts to the view. The
 * constructor registers on the bus, so destroy must be called to unregister and dispose pending
 * requests.
 */
package uk.co.taltevex.android.presenter.post;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import uk.co.taltevex.android.data.repository.cloud.post.PostsService;
import uk.co.taltevex.android.data.repository.model.events.CommentPostedEvent;
import uk.co.taltevex.android.data.repository.model.events.DeletedEvent;
import uk.co.taltevex.android.data.repository.model.events.LikeEvent;
import uk.co.taltevex.android.data.repository.model.events.PostCreatedEvent;
import uk.co.taltevex.android.data.repository.model.events.PostUpdatedEvent;
import uk.co.taltevex.android.data.repository.model.events.UnlikeEvent;
import uk.co.taltevex.android.data.repository.model.listings.Paging;
import uk.co.taltevex.android.data.repository.model.post.Posts;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.fragments.feed.FeedView;

public class BaseFeedPresenter implements FeedContract {

    protected Disposable disposable;
    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected FeedView view;
    /**
     * -1 means no further page is known. It stays -1 until the first response and becomes -1 again
     * once the last page has been loaded.
     */
    protected int nextPage = -1;

    public BaseFeedPresenter(FeedView feedView) {
        // EventBus throws if a subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        this.view = feedView;
    }

    @Override
    public void refresh() {
        loadPosts(1, true);
    }

    /**
     * Subclasses override this to change the endpoint. The page size is fixed at 50, and withMeta
     * picks showItemsWithMeta for a fresh load and showItems for later pages.
     */
    protected void loadPosts(final int initialRequestPage, final boolean withMeta) {
        // Each load overwrites disposable and is also tracked in disposables, so destroy() disposes every request.
        disposable = new PostsService().getApi().getPostsAndListings(initialRequestPage, 50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Posts>() {
                    @Override
                    public void accept(Posts posts) throws Exception {
                        // This is set before the data check, so a response with no items still
                        // stops or advances paging.
                        nextPage = computeNextPage(posts.getPaging());
                        if (posts.getData() != null && posts.getData().size() > 0) {
                            if(withMeta){
                                view.showItemsWithMeta(posts.getData(), null);
                            } else {
                                view.showItems(posts.getData());
                            }
                        } else if (withMeta) {
                            // Only a fresh load shows the empty state; an empty later page leaves
                            // the list as it is.
                            view.showEmptyState();
                        }

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Any failure, even on a later page, switches the view to its empty state.
                        view.showEmptyState();
                        Log.d("PostsPresenter", throwable.toString());
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Returns -1 when paging is null or the current page is the last. For example, page 2 of 3
     * gives 3, while page 3 of 3 gives -1.
     */
    public int computeNextPage(Paging paging) {
        if(paging != null && paging.getNumberOfPages() > paging.getPageNumber()){
            return paging.getPageNumber() + 1;
        } else {
            return -1;
        }
    }



    @Override
    public void loadNextPage() {
        // No request is made before the first response or after the last page.
        if(nextPage != -1){
            loadPosts(nextPage, false);
        }
    }


    @Override
    public void destroy() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // The latest handle is also held in disposables, so it is disposed by both calls.
        Helpers.disposeQuietly(disposable);
        // A disposed CompositeDisposable disposes anything added later at once, so this presenter
        // cannot load again after destroy.
        disposables.dispose();
    }




    /**
     * Each handler maps one event type to a single view call, and ThreadMode.MAIN delivers it on
     * the main thread.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onLikeEvent(LikeEvent event) {
        view.likeItem(event.getReference());
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onUnlikeEvent(UnlikeEvent event) {
        view.unlikeItem(event.getReference());
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onDeletedEvent(DeletedEvent event) {
        view.removeItem(event.getReference());
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onUpdatedEvent(PostUpdatedEvent event) {
        view.updatePost(event.getPost());
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onCommentPostedEvent(CommentPostedEvent event) {
        view.incrementCommentCount(event.getReference());
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onCreatedEvent(PostCreatedEvent event) {
        view.addPost(event.getPost());
    }
}
