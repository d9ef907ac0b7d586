package uk.co.taltevex.android.views.activities.post.create;

import android.app.Activity;

import uk.co.taltevex.android.data.repository.model.post.create.PostResponse;

/**
 * Callbacks from CreatePostPresenter to the create and edit post screen.
 */
public interface CreatePostView {

    Activity getActivity();

    void showLoading();

    void showError(String message);

    /**
     * Called once every picked image is uploaded, to send the post itself.
     */
    void submitPost();

    void openMainActivity();

    void onPostSuccess(PostResponse postResponse);
}
