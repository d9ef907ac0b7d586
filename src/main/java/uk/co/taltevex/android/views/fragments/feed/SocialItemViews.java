/*
 * Views used for liking an item: FeedAdapter wires the like button, the like count text and the
 * liked-by avatars.
 */
package uk.co.taltevex.android.views.fragments.feed;

import android.widget.ImageView;
import android.widget.TextView;

import com.like.LikeButton;

import java.util.ArrayList;

public interface SocialItemViews {
    LikeButton getLikeButton();
    TextView getLikeCountView();
    ArrayList<ImageView> getLikeAvatars();
}
