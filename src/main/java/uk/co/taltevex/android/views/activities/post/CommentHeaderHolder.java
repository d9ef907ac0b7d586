/*
 * Holds the comment panel row that sits under a post: it shows a pluralised comment count and can
 * spin its arrow icon. It implements the sticky header marker, so the header library can treat it
 * as a pinned row, while PostAdapter creates it, sets its click handler and binds the count.
 */
package uk.co.taltevex.android.views.activities.post;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;

import uk.co.taltevex.android.R;

public class CommentHeaderHolder extends RecyclerView.ViewHolder implements StickyHeader {

    private TextView countText;
    private ImageView shooterIcon;

    public CommentHeaderHolder(View view) {
        super(view);
        countText = view.findViewById(R.id.comment_count_text);
        shooterIcon = view.findViewById(R.id.comment_shooter);
    }

    public void setCommentCount(int count) {
        // The count is passed twice, once to pick the plural form and once as the format argument,
        // so 1 and 3 select different strings with the number filled in.
        String string = itemView.getContext().getResources().getQuantityString(R.plurals.comment_count, count, count);
        countText.setText(string);
    }

    public View getRoot() {
        return itemView;
    }

    public void rotateShooter() {
        // Queued on the icon's message queue rather than started at once.
        shooterIcon.post(new Runnable() {
            @Override
            public void run() {

                // Turns the icon from 180 to 360 degrees about its own centre over 100 ms at
                // constant speed; fill-after keeps it at the final 360 position instead of
                // snapping back to where it started.
                RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(100);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setFillAfter(true);

                shooterIcon.startAnimation(rotate);
            }
        });
    }
}
