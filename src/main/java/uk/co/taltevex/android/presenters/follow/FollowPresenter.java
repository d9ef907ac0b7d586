/*
 * Follows and unfollows references through the remote followers API and reports results to a
 * TagView. Each call runs on the IO scheduler and delivers its result on the main thread. On
 * success the view's loading state is updated, and a FollowedEvent or UnFollowedEvent carrying the
 * same Reference is posted on the default EventBus. Other subscribers can then react without
 * holding this presenter. Failures reach the view as an error message built by Helpers.
 */
package uk.co.taltevex.android.presenters.follow;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import uk.co.taltevex.android.data.repository.cloud.tags.FollowersService;
import uk.co.taltevex.android.data.repository.model.events.FollowedEvent;
import uk.co.taltevex.android.data.repository.model.events.UnFollowedEvent;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.post.ReferenceBody;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.fragments.tags.TagView;

public class FollowPresenter implements FollowActions {

    private final TagView followingView;
    private final FollowersService.FollowersApi followersApi;
    private Disposable disposable;

    public FollowPresenter(TagView followingView) {
        this.followingView = followingView;
        // The API client is created once per presenter and reused by both follow and unfollow.
        followersApi = new FollowersService().getFollowersApi();
    }

    @Override
    public void follow(final Reference following) {
        // Follow sends the whole Reference wrapped in a ReferenceBody as the request body.
        disposable = followersApi.follow(new ReferenceBody(following))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        followingView.showLoading();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new FollowedEvent(following));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        followingView.showError(Helpers.getErrorMessage(followingView.getViewContext(), throwable));
                    }
                });
    }

    @Override
    public void unFollow(final Reference unFollowing) {
        // Unfollow sends only the reference's type and hash tags rather than a full body.
        disposable = followersApi.unFollow(unFollowing.getType(),unFollowing.getHashTags())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        followingView.hideLoading();
                        // Posted from the main thread, so EventBus subscribers in the default
                        // posting mode receive the event there.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new UnFollowedEvent(unFollowing));
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        followingView.showError(Helpers.getErrorMessage(followingView.getViewContext(), throwable));
                    }
                });
    }
}
