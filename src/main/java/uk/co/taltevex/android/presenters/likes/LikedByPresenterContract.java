/*
 * Declares how a view starts loading the likers of a reference and cancels that load.
 */
package uk.co.taltevex.android.presenters.likes;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public interface LikedByPresenterContract {
    void loadLikes(Reference reference);
    void dispose();
}
