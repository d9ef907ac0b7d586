/*
 * Feed item with social state: its reference, counts of comments, views and likes, and recent
 * likes. It also carries actions to like, unlike and delete. Checking and changing likes take a
 * Context.
 */
package uk.co.taltevex.android.data.repository.model.feed;

import android.content.Context;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public interface SocialFeedItemInterface extends FeedItemInterface {

    Reference getReference();

    int getCommentCount();

    int getViewCount();

    int getLikesCount();

    ArrayList<String> getRecentLikes();

    boolean likedByMe(Context context);

    void like(Context context);

    void unlike(Context context);

    void delete();
}
