/*
 * Contract for following or unfollowing a target described by a Reference.
 */
package uk.co.taltevex.android.presenters.follow;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public interface FollowActions {
    void follow(Reference following);
    void unFollow(Reference unFollowing);
}
