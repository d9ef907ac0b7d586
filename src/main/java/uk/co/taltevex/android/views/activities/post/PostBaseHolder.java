/*
 * Base for views that render a post: it finds the shared child views, binds the owner's name and
 * round avatar, and splits a post's components into media and description parts. bindPost hides
 * the description first, then sends each SmartText component to the subclass's bindDescription and
 * collects Media components in order, which it hands to bindMedia along with the media index to
 * scroll to. Subclasses decide how media and text are shown.
 */
package uk.co.taltevex.android.views.activities.post;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.post.Component;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.components.Description;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.utils.CircleTransform;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;

public abstract class PostBaseHolder extends RecyclerView.ViewHolder {

    protected TextView description;
    private ImageView avatar;
    private TextView name;
    private TextView createdAt;
    protected RecyclerView mediaRecycler;
    protected ImageView mediaImageView;

    public PostBaseHolder(View view) {
        super(view);
        description = (TextView) view.findViewById(R.id.description);
        avatar = (ImageView) view.findViewById(R.id.user_avatar);
        name = (TextView) view.findViewById(R.id.name);
        createdAt = (TextView) view.findViewById(R.id.created_at);
        mediaRecycler = (RecyclerView) view.findViewById(R.id.media_recycler_view);
        mediaImageView = (ImageView) view.findViewById(R.id.media_image_view);
    }

    public void bindUser(Public ownerProfile) {
        // A null profile skips binding and leaves the name and avatar views untouched.
        if (ownerProfile != null) {
            name.setText(ownerProfile.getFirstName());

            // Requests the avatar at size 96, then resizes to 250 by 250, centre-crops and masks
            // it to a circle; the default avatar shows while loading and if the load fails.
            PicassoProvider.getInstance(itemView.getContext())
                    .load(Helpers.buildAvatarUrlWithSize(ownerProfile.getUserId(), 96))
                    .placeholder(R.drawable.default_avatar)
                    .resize(250, 250)
                    .centerCrop()
                    .transform(new CircleTransform())
                    .error(R.drawable.default_avatar)
                    .into(avatar);
        }
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public TextView getName() {
        return name;
    }

    protected void bindPost(Post post, int mediaPosition) {
        ArrayList<Component> components = post.getComponents();

        // Hidden up front so a post with no text component shows no description; bindDescription
        // can show it again.
        description.setVisibility(View.GONE);

        // With null or empty components bindMedia is never called, so the media views keep
        // whatever state they had.
        if (components != null && components.size() > 0) {

            ArrayList<Media> media = new ArrayList<>();

            for (Component component : components) {

                if (component != null) {
                    switch (component.getType()) {
                        // Each media item is tagged with its owning post before it is collected.
                        case Media:
                            ((Media) component).setPostReference(post);
                            media.add((Media) component);
                            break;
                        case SmartText:
                            bindDescription((Description) component);
                            break;
                    }
                }
            }

            // Called with an empty list when components exist but none are media, so the subclass
            // can hide its media area.
            bindMedia(media, mediaPosition);
        }
    }

    protected void bindCreatedAt(Date date) {

        createdAt.setVisibility(View.VISIBLE);
        createdAt.setText(Helpers.formatRelativeTimeLong(itemView.getContext(), date));
    }

    protected abstract void bindMedia(ArrayList<Media> media, int mediaPosition);

    protected abstract void bindDescription(Description descriptionText);

}
