/*
 * Fills an item's like controls from its like data: the count text, the button's liked state, and
 * as many recent-liker avatars as there are both likers and image views. It works only through the
 * SocialItemViews and SocialFeedItemInterface interfaces, so any item exposing them can use it,
 * and callers run it again after a like or unlike to refresh the whole block.
 */
package uk.co.taltevex.android.views.activities.post;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.feed.SocialFeedItemInterface;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.views.fragments.feed.SocialItemViews;

public class PostLikesHelper {

    public static void bindLikes(Context context, boolean hasMediaLayout, SocialItemViews sivs, SocialFeedItemInterface sfii) {

        boolean itemLiked = sfii.likedByMe(context);
        // Negative counts are clamped to 0.
        int likeCount = sfii.getLikesCount() > 0 ? sfii.getLikesCount() : 0;

        // With the media layout the count is a plural liked-by string; otherwise it is a bare
        // number formatted in the default locale.
        if (hasMediaLayout) {
            String countString = context.getResources().getQuantityString(R.plurals.liked_by, likeCount, likeCount);
            sivs.getLikeCountView().setText(countString);

        } else {
            sivs.getLikeCountView().setText(String.format(Locale.getDefault(), "%d", likeCount));
        }

        sivs.getLikeButton().setLiked(itemLiked);

        bindRecentLikes(context, sfii.getRecentLikes(), sivs.getLikeAvatars());
    }

    private static void bindRecentLikes(Context context, ArrayList<String> recentLikes, ArrayList<ImageView> likeAvatars) {

        // If either list is null the avatars are left as they were.
        if (likeAvatars != null && recentLikes != null) {
            // All avatars are hidden first so slots past the last liker stay hidden: 2 likers with
            // 5 views shows 2.
            for (ImageView avatar : likeAvatars) {
                avatar.setVisibility(View.GONE);
            }

            // Stops at the shorter of the two lists, pairing liker i with avatar view i.
            for (int i = 0; i < likeAvatars.size() && i < recentLikes.size(); i++) {
                bindLikeAvatar(context, recentLikes .get(i), likeAvatars.get(i));
            }
        }
    }

    private static void bindLikeAvatar(Context context, String id, ImageView avatar) {
        avatar.setVisibility(View.VISIBLE);

        // The requested size and the resize both use 96.
        String url = Helpers.buildAvatarUrlWithSize(id, 96);

        PicassoProvider.getInstance(context)
                .load(url)
                .resize(96, 96)
                .centerCrop()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(avatar);
    }
}
