/*
 * Loads a single post for a detail screen, deletes it, and builds share links for it. loadPost and
 * deletePost share one disposable, so starting either one cancels the other's pending request. A
 * successful delete broadcasts a DeletedEvent so feed presenters remove the item, then notifies
 * the view. The constructor registers on the default EventBus so that PostUpdatedEvents refresh
 * the shown reactions, and destroy must be called to unregister. The static share helpers need no
 * instance: one describes a post, and the other turns that description into a short link offered
 * in a share chooser.
 */
package uk.co.taltevex.android.presenter.post;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.post.PostsService;
import uk.co.taltevex.android.data.repository.model.events.DeletedEvent;
import uk.co.taltevex.android.data.repository.model.events.PostUpdatedEvent;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.data.repository.model.post.create.PostResponse;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.post.PostView;

public class PostDetailPresenter implements PostDetailContract{

    private final PostView view;
    /**
     * Only one handle is kept; a later load or delete disposes the earlier one before replacing it.
     */
    private Disposable disposable;


    public PostDetailPresenter(PostView view) {
        this.view = view;

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void deletePost(final String postId) {
        Helpers.disposeQuietly(disposable);
        disposable = new PostsService().getApi().deletePost(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        // The delete call completes without a body, so the reference is built from
                        // the id that was passed in.
                        Reference reference = new Reference(postId, ReferenceType.PostReference);
                        EventBus.getDefault().post(new DeletedEvent(reference));
                        view.onExtraAction();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                    }
                });
    }

    @Override
    public void loadPost(String postId) {
        Helpers.disposeQuietly(disposable);
        disposable = new PostsService().getApi().getPost(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PostResponse>() {
                    @Override
                    public void accept(PostResponse postResponse) {
                        view.showPost(postResponse.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                    }
                });
    }


    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onUpdatedEvent(PostUpdatedEvent event) {
        // Only the reactions are refreshed from the updated post, not the whole detail view.
        view.showReactions(event.getPost());
    }

    @Override
    public void destroy() {
        Helpers.disposeQuietly(disposable);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds the Branch object that describes a post for sharing.
     */
    public static BranchUniversalObject buildShareLink(Post post, final Context context) {
        // The canonical identifier is "post/" plus the id; for example, id 42 gives "post/42". The
        // post's owner must be non-null because the title reads the owner's full name.
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("post/" + post.getId())
                .setContentDescription(post.getDescription())
                .setTitle("Post by "+post.getOwner().getFullName())
                .addContentMetadata("type", "post")
                .addContentMetadata("postId", post.getId());

        Media mainMedia = post.getMainMedia();
        // An image is attached only when the post has main media.
        if(mainMedia != null){
            branchUniversalObject.setContentImageUrl(mainMedia.getUri());
        }
        return branchUniversalObject;
    }

    /**
     * Creates a shareable link via Branch and offers it in a share chooser.
     */
    public static void sharePost(final Context context, final BranchUniversalObject branchUniversalObject, final Post post) {
        // Does nothing if either argument is null.
        if (branchUniversalObject != null && post != null) {

            LinkProperties linkProperties = new LinkProperties()
                    .setChannel("sharing")
                    .setFeature("android_share_sheet");

            // The link is created asynchronously, so the context must still be able to start an
            // activity when the callback runs.
            branchUniversalObject.generateShortUrl(context, linkProperties, new io.branch.referral.Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, BranchError error) {
                    if (error == null) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        String hashTags = Helpers.joinWithSpaces(post.getHashTags());
                        // The share_post string is filled positionally, hashtags first and then
                        // the url.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_post), hashTags, url));
                        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_post_via)));
                    } else {
                        // A failed link creation only shows a toast, and no share sheet opens.
                        Toast.makeText(context, "Couldn't share at this time :(", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }




}
