/*
 * Card row holder that adds a creation time, an optional rounded thumbnail, a like button with
 * three liker avatar views, and comment and view counters on top of the owner and listing binding
 * of its base class. The getters from ClickableItem and CountsViewHolder expose these views, so
 * code written against those interfaces can update likes and counts without knowing the layout.
 * bindCard fills in the owner first, then the time and image, and the listing details last.
 */
package uk.co.taltevex.android.views.fragments.listings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.like.LikeButton;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.RoundedCornersTransform;
import uk.co.taltevex.android.views.fragments.feed.ClickableItem;
import uk.co.taltevex.android.views.fragments.feed.CountsViewHolder;

public class ListingCardViewHolder extends ListingViewHolder implements ClickableItem, CountsViewHolder {

    private final TextView createdAt;

    private final ImageView listingImage;
    private final LinearLayout clickableArea;

    private final LikeButton likeButton;

    private final TextView likeCount;

    @Override
    public TextView getCommentCountView() {
        return commentCount;
    }

    @Override
    public TextView getViewCountView() {
        return viewCount;
    }

    private final LinearLayout comments;
    private final TextView commentCount;
    private final TextView viewCount;

    private final ImageView likeAvatar1;
    private final ImageView likeAvatar2;
    private final ImageView likeAvatar3;

    /**
     * Radius passed to RoundedCornersTransform for the thumbnail; set once, from the constructor.
     */
    private int cornerRadius;

    /**
     * Every child view is looked up once here by id from the row layout, so later binds only set
     * content.
     */
    public ListingCardViewHolder(View rootView, boolean linkify, int cornerRadius) {
        super(rootView, linkify);

        this.cornerRadius = cornerRadius;
        createdAt = (TextView) rootView.findViewById(R.id.created_at);

        listingImage = (ImageView) rootView.findViewById(R.id.listing_image);
        clickableArea = (LinearLayout) rootView.findViewById(R.id.clickable_listing_area);

        likeButton = (LikeButton) rootView.findViewById(R.id.like_button);
        likeCount = (TextView) rootView.findViewById(R.id.like_count_text);

        comments = (LinearLayout) rootView.findViewById(R.id.comments);
        commentCount = (TextView) rootView.findViewById(R.id.comment_count_text);
        viewCount = (TextView) rootView.findViewById(R.id.view_count_text);

        likeAvatar1 = (ImageView) rootView.findViewById(R.id.like_avatar_1);
        likeAvatar2 = (ImageView) rootView.findViewById(R.id.like_avatar_2);
        likeAvatar3 = (ImageView) rootView.findViewById(R.id.like_avatar_3);
    }

    public void bindCard(Data item) {
        bindOwner(item);

        createdAt.setText(Helpers.formatRelativeTimeLong(itemView.getContext(), item.getCreatedAt()));

        final String imageUrl = item.getThumbnailUrl();

        // Hiding the image with GONE when there is no URL collapses the space, and it keeps a
        // recycled row from showing the previous item's picture.
        if (item.getThumbnailUrl() != null) {
            listingImage.setVisibility(View.VISIBLE);
            // fit() sizes the request to the ImageView's bounds, centerCrop fills them, and the
            // corners are then rounded with cornerRadius.
            PicassoProvider.getInstance(itemView.getContext())
                    .load(imageUrl)
                    .fit()
                    .centerCrop()
                    .transform(new RoundedCornersTransform(cornerRadius, 0))
                    .into(listingImage);
        } else {
            listingImage.setVisibility(View.GONE);
        }

        // Listing details are bound after the owner and image, through the base class using this
        // holder's shared views.
        bindListing(item);
    }

    @Override
    public LikeButton getLikeButton() {
        return likeButton;
    }

    @Override
    public TextView getLikeCountView() {
        return likeCount;
    }

    /**
     * A new list is built on each call, ordered avatar one to three, so callers can change the
     * list without touching the holder's fields.
     */
    @Override
    public ArrayList<ImageView> getLikeAvatars() {
        ArrayList<ImageView> imageViews = new ArrayList<>();
        imageViews.add(likeAvatar1);
        imageViews.add(likeAvatar2);
        imageViews.add(likeAvatar3);
        return imageViews;
    }

    @Override
    public View getClickableView() {
        return clickableArea;
    }



}
