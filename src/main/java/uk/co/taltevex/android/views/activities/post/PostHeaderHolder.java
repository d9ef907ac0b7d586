/*
 * Renders the full post at the top of the post screen: owner, components, timestamps and like
 * controls. bindHeader does nothing for a null post; otherwise it runs the base-class binding,
 * which calls back into bindMedia and bindDescription here, then the timestamp line and the like
 * summary through PostLikesHelper. Media go into a nested list driven by a new MediaAdapter on
 * each bind, optionally scrolled to a saved index, and the description becomes styled, tappable
 * text. The like button, count text and five liker avatars are exposed so the adapter can attach
 * click handlers.
 */
package uk.co.taltevex.android.views.activities.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.like.LikeButton;

import java.util.ArrayList;
import java.util.Date;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.components.Description;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.SmartTextSpans;
import uk.co.taltevex.android.views.fragments.feed.SocialItemViews;
import uk.co.taltevex.android.views.fragments.listings.ClickableSpanTouchListener;

public class PostHeaderHolder extends PostBaseHolder implements SocialItemViews {

    private TextView description2;
    private TextView timeStamp;
    private RecyclerView mediaRecycler2;
    private Activity activity;
    private LikeButton likeButton;
    private ImageView likeAvatar1;
    private ImageView likeAvatar2;
    private ImageView likeAvatar3;
    private ImageView likeAvatar4;
    private ImageView likeAvatar5;
    private TextView likeCountText;
    private int mediaWidth;

    public PostHeaderHolder(View view, Activity activity, int mediaWidth) {
        super(view);
        this.mediaWidth = mediaWidth;
        this.activity = activity;

        // Same ids as the base-class lookups on the same view, so description2 and mediaRecycler2
        // are the same views as the inherited description and mediaRecycler.
        description2 = (TextView) view.findViewById(R.id.description);
        mediaRecycler2 = (RecyclerView) view.findViewById(R.id.media_recycler_view);
        timeStamp = (TextView) view.findViewById(R.id.time_stamp);
        likeButton = (LikeButton) view.findViewById(R.id.like_button);
        likeCountText = (TextView) view.findViewById(R.id.like_count_text);
        likeAvatar1 = (ImageView) view.findViewById(R.id.like_avatar_1);
        likeAvatar2 = (ImageView) view.findViewById(R.id.like_avatar_2);
        likeAvatar3 = (ImageView) view.findViewById(R.id.like_avatar_3);
        likeAvatar4 = (ImageView) view.findViewById(R.id.like_avatar_4);
        likeAvatar5 = (ImageView) view.findViewById(R.id.like_avatar_5);
    }

    public void bindHeader(Post post, int mediaPos) {

        if (post != null) {
            bindUser(post.getOwner());
            bindPost(post, mediaPos);
            bindTimeStamp(post.getCreatedAt(), post.getEditedAt());
            bindLikes(post);
        }
    }

    /**
     * The relative creation time is always set through the base class; the absolute line shows the
     * edit time when the post was edited, otherwise the creation time.
     */
    protected void bindTimeStamp(Date createdAt, Date updatedAt) {

        bindCreatedAt(createdAt);

        Resources res = timeStamp.getContext().getResources();

        if (updatedAt != null) {
            String date  = Helpers.formatLongDate(updatedAt);
            String time = Helpers.formatTime(updatedAt);
            String stringResource = res.getString(R.string.time_stamp_edited);
            // Both timestamp strings take the time as the first format argument and the date as
            // the second.
            timeStamp.setText(String.format(stringResource, time, date));
        }

        else {
            String date  = Helpers.formatLongDate(createdAt);
            String time = Helpers.formatTime(createdAt);
            String stringResource = res.getString(R.string.time_stamp_created);
            timeStamp.setText(String.format(stringResource, time, date));
        }
    }

    @Override
    protected void bindMedia(ArrayList<Media> media, int mediaPosition) {
        if (media != null && media.size() > 0) {
            mediaRecycler2.setVisibility(View.VISIBLE);
            // A new adapter is built from this bind's media list and the width given at
            // construction.
            mediaRecycler2.setAdapter(new MediaAdapter(media, activity, mediaWidth));

            // -1, the adapter's value for no saved index, skips the scroll and leaves the list at
            // its default start.
            if (mediaPosition > -1) {
                mediaRecycler2.scrollToPosition(mediaPosition);
            }
        }

        else {
            mediaRecycler2.setVisibility(View.GONE);
        }
    }

    public void scrollMediaTo(int position) {
        mediaRecycler2.scrollToPosition(position);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void bindDescription(Description description) {

        // Only non-null, non-empty smart text is shown; anything else hides the view.
        if (description.getSmartText() != null && !description.getSmartText().isEmpty()) {
            description2.setVisibility(View.VISIBLE);

            SpannableString string = new SmartTextSpans.Builder(itemView.getContext(), description.getSmartText())
                    .setUseTagValue(true)
                    .setColor(R.color.vibeBlueBird)
                    .setSeparator(false)
                    .makeClickable()
                    .build();

            description2.setText(string);

            // Installing a touch listener is what the suppressed ClickableViewAccessibility lint
            // check flags on this method.
            description2.setOnTouchListener(new ClickableSpanTouchListener());
        }

        else {
            description2.setVisibility(View.GONE);
        }
    }

    private void bindLikes(Post post) {
        // true selects the pluralised liked-by text rather than a bare number.
        PostLikesHelper.bindLikes(itemView.getContext(), true, this,  post);
    }

    @Override
    public LikeButton getLikeButton() {
        return likeButton;
    }

    @Override
    public TextView getLikeCountView() {
        return likeCountText;
    }

    @Override
    public ArrayList<ImageView> getLikeAvatars() {

        // A new list on each call, ordered avatar 1 to 5; PostLikesHelper fills them with recent
        // likers in that order.
        ArrayList<ImageView> views = new ArrayList<>();
        views.add(likeAvatar1);
        views.add(likeAvatar2);
        views.add(likeAvatar3);
        views.add(likeAvatar4);
        views.add(likeAvatar5);

        return views;
    }
}
