/*
 * Adds the view-count and comment-count text views that FeedAdapter fills, on top of the like
 * views.
 */
package uk.co.taltevex.android.views.fragments.feed;

import android.widget.TextView;

public interface CountsViewHolder extends SocialItemViews {

    TextView getViewCountView();

    TextView getCommentCountView();
}
