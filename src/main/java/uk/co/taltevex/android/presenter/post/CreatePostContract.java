/*
 * Declares what a post-creation screen asks of its presenter: create or edit a post, upload or
 * reload its media, cancel pending work, and report the upload id.
 */
package uk.co.taltevex.android.presenter.post;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.data.repository.model.post.create.CreatePost;

public interface CreatePostContract {
    void createPost(CreatePost createPost);
    void editPost(String postId, CreatePost createPost);
    void cancel();
    void uploadMedia(ArrayList<Media> mediaList);
    void loadMedia(String uploadId);
    String getUploadId();
}
