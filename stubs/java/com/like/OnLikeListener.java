// Stand-in for jd-alexander LikeButton's OnLikeListener (the library is not served here): told when the button is toggled.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
