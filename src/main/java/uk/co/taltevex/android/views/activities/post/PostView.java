/*
 * Callbacks the post screen's adapter and holders use to reach the hosting view, on top of the
 * comment callbacks it inherits.
 */
package uk.co.taltevex.android.views.activities.post;

import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.views.activities.listing.CommentCallbacks;

public interface PostView extends CommentCallbacks {

    void showPost(Post post);

    void showCommentCount(int count);

    void showReactions(Post post);

    void onExtraAction();

    void onCommentClicked();

    void showError(String message);

}
