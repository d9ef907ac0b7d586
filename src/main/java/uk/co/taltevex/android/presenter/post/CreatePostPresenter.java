/*
 * Gathers the media for a new or edited post, uploads the items not uploaded yet, and sends the
 * post to the posts API. uploadMedia, or loadMedia for stored media, fills mediaList and calls
 * view.submitPost when its media stream completes. createPost and editPost then attach the sorted
 * mediaList to the request. A new post is broadcast as a PostCreatedEvent and an edit as a
 * PostUpdatedEvent, so listening feeds update. cancel disposes the pending request and the pending
 * upload.
 */
package uk.co.taltevex.android.presenter.post;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import uk.co.taltevex.android.data.repository.cloud.media.CloudMediaStore;
import uk.co.taltevex.android.data.repository.cloud.post.PostsService;
import uk.co.taltevex.android.data.repository.model.events.PostCreatedEvent;
import uk.co.taltevex.android.data.repository.model.events.PostUpdatedEvent;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.data.repository.model.post.create.CreatePost;
import uk.co.taltevex.android.data.repository.model.post.create.PostResponse;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.post.create.CreatePostView;

public class CreatePostPresenter implements CreatePostContract {
    /**
     * This is replaced on each uploadMedia or loadMedia call, and getUploadId reads from the
     * latest one.
     */
    private CloudMediaStore mediaUploader;
    private Disposable createDisposable;
    private CreatePostView view;
    /**
     * Cleared when uploadMedia starts, otherwise only appended to. Each addMedia call adds one more entry, from
     * uploadMedia or loadMedia.
     */
    private ArrayList<Media> mediaList = new ArrayList<>();
    private Disposable uploadDisposable;

    public CreatePostPresenter(CreatePostView view) {
        this.view = view;
    }

    /**
     * Sorts mediaList in place using Media's own ordering, then adds each item as a component.
     * Calling this twice with the same CreatePost adds the media twice.
     */
    private void attachMedia(CreatePost createPost) {
        if (mediaList != null && mediaList.size() > 0) {
            Collections.sort(mediaList);
            for (Media media : mediaList) {
                createPost.addComponent(media);
            }
        }
    }

    @Override
    public void createPost(CreatePost createPost) {
        attachMedia(createPost);

        createDisposable = new PostsService().getApi().createPost(createPost)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PostResponse>() {
                    @Override
                    public void accept(PostResponse postResponse) throws Exception {
                        //add the post to your own feed
                        EventBus.getDefault().post(new PostCreatedEvent(postResponse.getData()));
                        // The event is posted before navigation, so feeds already hold the new
                        // post when the main screen opens.
                        view.openMainActivity();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(Helpers.getErrorMessage(view.getActivity(), throwable));
                    }
                });
    }

    @Override
    public void editPost(String postId, CreatePost createPost) {
        attachMedia(createPost);

        createDisposable = new PostsService().getApi().editPost(postId, createPost)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PostResponse>() {
                    @Override
                    public void accept(PostResponse postResponse) throws Exception {
                        // The view gets the response before feeds are told of the update.
                        view.onPostSuccess(postResponse);
                        EventBus.getDefault().post(new PostUpdatedEvent(postResponse.getData()));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(Helpers.getErrorMessage(view.getActivity(), throwable));
                    }
                });
    }

    /*
    * Uploads the media that isn't uploaded yet; already uploaded media is added directly
     */
    @Override
    public void uploadMedia(ArrayList<Media> mediaList) {
        // Media from any earlier uploadMedia or loadMedia call is dropped here.
        this.mediaList.clear();
        ArrayList<Media> uploadList = new ArrayList<>();
        int index = 0;
        for (Media media : mediaList) {
            // Order comes from the item's position in the given list. For example, with three
            // items where only the middle one is uploaded, the orders are 0, 1 and 2; item 1 is
            // added at once, and items 0 and 2 are added as their uploads emit.
            media.setOrder(index);

            if (media.isAlreadyUploaded()) {
                //then skip the upload process
                addMedia(media);
            } else {
                uploadList.add(media);
            }
            index++;
        }
        mediaUploader = new CloudMediaStore(view.getActivity());
        // Results, errors and completion are delivered on the main thread, while the upload runs
        // on the io scheduler.
        uploadDisposable = mediaUploader.uploadMedia(uploadList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Media>() {
                    @Override
                    public void accept(Media media) throws Exception {
                        addMedia(media);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error submitPost is not called, and whatever media was already added
                        // stays in mediaList.
                        view.showError(Helpers.getErrorMessage(view.getActivity(), throwable));
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        view.submitPost();
                    }
                });
    }

    @Override
    public void loadMedia(String uploadId) {
        // Unlike uploadMedia, this does not clear mediaList, so loaded media is appended to what
        // is already there.
        mediaUploader = new CloudMediaStore(view.getActivity(), uploadId);
        // Without stored media nothing happens: no loading indicator and no submitPost.
        if (mediaUploader.hasStoredMedia()) {
            view.showLoading();

            uploadDisposable = mediaUploader.loadMedia()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Media>() {
                        @Override
                        public void accept(Media media) throws Exception {
                            addMedia(media);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            view.showError(Helpers.getErrorMessage(view.getActivity(), throwable));
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            view.submitPost();
                        }
                    });

        }
    }

    private void addMedia(Media media) {
        mediaList.add(media);
    }

    @Override
    public void cancel() {
        Helpers.disposeQuietly(createDisposable);
        Helpers.disposeQuietly(uploadDisposable);
    }

    @Override
    public String getUploadId() {
        // Returns null until uploadMedia or loadMedia has created a store.
        if (mediaUploader != null) {
            return mediaUploader.getStorageUrl();
        } else {
            return null;
        }
    }
}
