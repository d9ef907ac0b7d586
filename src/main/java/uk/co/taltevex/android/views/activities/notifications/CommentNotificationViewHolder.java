/*
 * Binds a saved comment notification to a list row: relative date, the comment message and the
 * commenter's avatar. bind sets the text on every call. The avatar is replaced only when a
 * commenter profile with a non-empty avatar URL is present. With no content at all, the default
 * avatar is set instead.
 */
package uk.co.taltevex.android.views.activities.notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.data.repository.model.realm.RealmNotification;
import uk.co.taltevex.android.utils.CircleTransform;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;

public class CommentNotificationViewHolder extends NotificationViewHolder {

    protected final View rootView;
    private final TextView dateView;
    private final ImageView avatarView;
    private final TextView contentView;

    public CommentNotificationViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.dateView = (TextView) itemView.findViewById(R.id.notification_date);
        this.contentView = (TextView) itemView.findViewById(R.id.notification_content);
        this.avatarView = (ImageView) itemView.findViewById(R.id.notification_image);
    }

    public void bind(RealmNotification notification) {
        setStatusBackground(notification.getStatus());
        dateView.setText(Helpers.formatRelativeTimeShort(rootView.getContext(), notification.getCreatedAt()));

        if (notification.getContent() != null) {
            contentView.setText(notification.getContent().getMessage());

            Public commenterProfile = notification.getContent().getCommenterProfile();
            if (commenterProfile != null) {
                loadAvatar(commenterProfile);
            }
        } else {
            contentView.setText(null);
            avatarView.setImageResource(R.drawable.default_avatar);
        }
    }

    private void loadAvatar(Public commenterProfile) {
        // The avatar is requested at 256 by 256 pixels and cropped to a circle, and a failed load
        // shows the default avatar. A null or empty URL makes no request, so the current image
        // stays.
        if (commenterProfile.getAvatarUrl() != null && !commenterProfile.getAvatarUrl().isEmpty()) {
            PicassoProvider.getInstance(this.rootView.getContext()).load(commenterProfile.getAvatarUrl()).resize(256, 256).error(R.drawable.default_avatar).transform(new CircleTransform()).into(avatarView);
        }
    }
}
