/*
 * Holds the views of one comment row and fills them from a Comment. bind shows either the comment
 * body or a deleted placeholder. For a live comment it builds clickable text through
 * formatCommentText, loads the author's avatar through the shared Picasso instance, and formats
 * the creation time relative to now. CommentAdapter reads the package-visible name, avatar and
 * root views to attach its click handlers. animateHighlight can flash the row's background on
 * demand.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.comments.Comment;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.HashtagSpans;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.SmartTextSpans;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    private TextView commentTextView;
    /**
     * Package-visible, along with rootLayout and avatarView, so CommentAdapter can attach click
     * listeners.
     */
    TextView nameTextView;
    private TextView dateTextView;
    LinearLayout rootLayout;
    ImageView avatarView;
    private LinearLayout commentLayout;
    private LinearLayout deletedLayout;

    CommentViewHolder(View view) {
        super(view);
        // The inflated item view itself must be a LinearLayout, or this cast throws.
        rootLayout = (LinearLayout) view;
        commentTextView = view.findViewById(R.id.comment_text);
        nameTextView = view.findViewById(R.id.comment_name);
        dateTextView = view.findViewById(R.id.comment_date);
        avatarView = view.findViewById(R.id.comment_avatar);
        commentLayout = view.findViewById(R.id.comment);
        deletedLayout = view.findViewById(R.id.comment_deleted);
    }

    public void bind(Comment item) {
        // A null item is treated like a removed one, showing only the deleted placeholder.
        if (item == null || item.getRemoved()) {
            commentLayout.setVisibility(View.GONE);
            deletedLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            deletedLayout.setVisibility(View.GONE);

            SpannableString text = formatCommentText(item);
            commentTextView.setText(text);
            // LinkMovementMethod lets the clickable spans in the text respond to taps.
            commentTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // The name and avatar come from the profile, and are cleared when none is present.
            if (item.getPublicProfile() != null) {
                String name = Helpers.joinNames(
                        item.getPublicProfile().getFirstName(),
                        item.getPublicProfile().getLastName());
                nameTextView.setText(name);

                // The avatar is requested with size 125 and resized to a 125 by 125 square. The
                // default avatar drawable is shown if loading fails.
                PicassoProvider
                        .getInstance(itemView.getContext())
                        .load(Helpers.buildAvatarUrlWithSize(
                                item.getPublicProfile().getUserId(),
                                125
                        ))
                        .error(R.drawable.default_avatar)
                        .resize(125, 125)
                        .centerCrop()
                        .into(avatarView);
            } else {
                // Rows are recycled, so each field is reset here. Cancelling the pending avatar
                // request keeps an earlier row's image from arriving after the default is set.
                nameTextView.setText(null);
                PicassoProvider.getInstance(itemView.getContext()).cancelRequest(avatarView);
                avatarView.setImageResource(R.drawable.default_avatar);
            }

            if (item.getCreatedAt() != null) {
                Date createdAt = item.getCreatedAt();
                dateTextView.setText(Helpers.formatRelativeTimeLong(itemView.getContext(), createdAt));
            } else {
                dateTextView.setText(null);
            }
        }
    }

    private SpannableString formatCommentText(Comment comment) {
        SpannableString spannable = null;

        // Smart text takes priority over plain text. With neither, null is returned and setText
        // leaves the text view empty.
        if (comment.getSmartText() != null) {
            SmartTextSpans.Builder builder = new SmartTextSpans.Builder(itemView.getContext(), comment.getSmartText());
            spannable = builder.makeClickable()
                    .setSeparator(false)
                    .setColor(R.color.vibeBlueBird)
                    .setUseTagValue(true)
                    .build();
        } else if (comment.getText() != null) {
            // Fall back to the plain text
            HashtagSpans.Builder builder = new HashtagSpans.Builder(itemView.getContext(), comment.getText());
            spannable = builder.enable().build();
        }

        return spannable;
    }

    /**
     * Fades the comment background from white to the highlight colour over 500 ms. The single
     * reverse repeat then fades it back to white, for about one second in total.
     */
    public void animateHighlight() {
        int fromColor = ContextCompat.getColor(itemView.getContext(), R.color.white);
        int toColor = ContextCompat.getColor(itemView.getContext(), R.color.vibeBlueNoti);

        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimation.setDuration(500);

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                commentLayout.setBackgroundColor((int) animator.getAnimatedValue());
                Log.d("ANIM", "" + animator.getAnimatedValue());
            }

        });

        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimation.setRepeatCount(1);

        colorAnimation.start();
    }
}
