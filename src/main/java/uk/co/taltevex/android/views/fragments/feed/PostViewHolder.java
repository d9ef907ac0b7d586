/*
 * Holds the views of one post row in the feed and fills them from a Post, building on
 * PostBaseHolder, which supplies the description, single-image and media-list views. bind passes
 * the post's owner, content and creation time to the base class, and this class overrides the base
 * class's bindMedia and bindDescription. FeedAdapter reaches the like, count, avatar and clickable
 * views through the ClickableItem, CountsViewHolder and SocialItemViews interfaces and attaches
 * most of the listeners. The holder itself handles taps on a media thumbnail, opening PostActivity
 * at that medium's index.
 */
package uk.co.taltevex.android.views.fragments.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.like.LikeButton;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.components.Description;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.RoundedCornersTransform;
import uk.co.taltevex.android.utils.SmartTextSpans;
import uk.co.taltevex.android.views.activities.post.PostActivity;
import uk.co.taltevex.android.views.activities.post.PostBaseHolder;
import uk.co.taltevex.android.views.fragments.listings.ClickableSpanTouchListener;

public class PostViewHolder extends PostBaseHolder
        implements ClickableItem, CountsViewHolder, MediaAdapter.OnMediaClickListener {

    /**
     * Radius for the rounded corners of the single image; it is 0 when FeedAdapter had no context.
     */
    private int cornerRadius;
    private LinearLayout clickableArea;
    private LikeButton likeButton;
    private TextView likeCountText;
    private LinearLayout commentsLayout;
    private TextView commentCountText;
    private final TextView viewCountText;
    private ImageView likeAvatar1;
    private ImageView likeAvatar2;
    private ImageView likeAvatar3;
    /**
     * Context from FeedAdapter, used to start PostActivity when a thumbnail is tapped.
     */
    private Context context;

    public PostViewHolder(View itemView, int cornerRadius, Context context) {
        super(itemView);

        this.cornerRadius = cornerRadius;
        clickableArea = (LinearLayout) itemView.findViewById(R.id.clickable_area);
        likeButton = (LikeButton) itemView.findViewById(R.id.like_button);
        likeCountText = (TextView) itemView.findViewById(R.id.like_count_text);
        commentsLayout = (LinearLayout) itemView.findViewById(R.id.comments);
        commentCountText = (TextView) itemView.findViewById(R.id.comment_count_text);
        viewCountText = (TextView) itemView.findViewById(R.id.view_count_text);
        likeAvatar1 = (ImageView) itemView.findViewById(R.id.like_avatar_1);
        likeAvatar2 = (ImageView) itemView.findViewById(R.id.like_avatar_2);
        likeAvatar3 = (ImageView) itemView.findViewById(R.id.like_avatar_3);
        this.context = context;
    }

    public void bind(Post post) {
        bindUser(post.getOwner());
        bindPost(post, -1);
        bindCreatedAt(post.getCreatedAt());
    }

    @Override
    protected void bindMedia(ArrayList<Media> media, int margins) {
        if (media != null) {
            // The media count picks the display: none hides both media views, one loads into the
            // single image view, and more go to the media list; a null list is treated like an
            // empty one.
            switch (media.size()) {
                case 0:
                    mediaImageView.setVisibility(View.GONE);
                    mediaRecycler.setVisibility(View.GONE);
                    break;

                case 1:
                    mediaImageView.setVisibility(View.VISIBLE);
                    // fit() sizes the image to the view and centerCrop fills it before the corners
                    // are rounded; cancelMediaRequests cancels this load when FeedAdapter recycles
                    // the row.
                    PicassoProvider.getInstance(itemView.getContext())
                            .load(media.get(0).getUri())
                            .fit()
                            .centerCrop()
                            .transform(new RoundedCornersTransform(cornerRadius, 0))
                            .into(mediaImageView);
                    mediaRecycler.setVisibility(View.GONE);
                    break;

                default:
                    mediaImageView.setVisibility(View.GONE);
                    mediaRecycler.setVisibility(View.VISIBLE);
                    // A new adapter is made on every bind so the list shows this post's media,
                    // with this holder as its click listener.
                    MediaAdapter mediaAdapter = new MediaAdapter(media, this);
                    mediaRecycler.setAdapter(mediaAdapter);
                    break;
            }
        } else {
            mediaImageView.setVisibility(View.GONE);
            mediaRecycler.setVisibility(View.GONE);
        }
    }

    public void cancelMediaRequests() {
        PicassoProvider.getInstance(itemView.getContext()).cancelRequest(mediaImageView);
    }

    @Override
    protected void bindDescription(Description descriptionModel) {
        boolean hasSmartText = descriptionModel.getSmartText() != null
                && !descriptionModel.getSmartText().isEmpty();

        // Null or empty smart text hides the description entirely; otherwise the text is built
        // with clickable spans in the vibeBlueBird colour.
        if (hasSmartText) {

            description.setVisibility(View.VISIBLE);

            SpannableString text = new SmartTextSpans.Builder(itemView.getContext(), descriptionModel.getSmartText())
                    .setUseTagValue(true)
                    .setSeparator(false)
                    .setColor(R.color.vibeBlueBird)
                    .makeClickable()
                    .build();

            description.setText(text);
            // Set on every bind, replacing the listener that FeedAdapter attached when the holder
            // was made.
            description.setOnTouchListener(new ClickableSpanTouchListener());

        } else {
            description.setVisibility(View.GONE);
        }
    }

    public RecyclerView getMediaRecycler() {
        return mediaRecycler;
    }

    @Override
    public LikeButton getLikeButton() {
        return likeButton;
    }

    @Override
    public TextView getCommentCountView() {
        return commentCountText;
    }

    @Override
    public TextView getViewCountView() {
        return viewCountText;
    }

    @Override
    public TextView getLikeCountView() {
        return likeCountText;
    }

    @Override
    public ArrayList<ImageView> getLikeAvatars() {
        // A new list is built on each call, holding the three avatars in order.
        ArrayList<ImageView> avatars = new ArrayList<>();
        avatars.add(likeAvatar1);
        avatars.add(likeAvatar2);
        avatars.add(likeAvatar3);
        return avatars;
    }

    public TextView getDescriptionView() {
        return description;
    }

    @Override
    public View getClickableView() {
        return clickableArea;
    }

    @Override
    public void onMediaClick(int position, Post Post) {
        // Opens the post at the tapped medium's index, using the context given at construction.
        PostActivity.start(context, Post, position);
    }
}
