/*
 * Models a post as a list of typed components plus an owner, timestamps and counters for comments,
 * likes and views, and exposes it to the feed through SocialFeedItemInterface. Media, description
 * and hashtags are not stored fields; each call derives them by walking components and casting
 * according to ComponentType. Like actions and counts are passed on to the Likes, Comments and
 * Views objects, giving zero or false when those are absent. The Parcel constructor reads fields
 * in the order writeToParcel writes them; removed is not parcelled, so a deleted post comes back
 * not removed.
 */
package uk.co.taltevex.android.data.repository.model.post;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import uk.co.taltevex.android.data.repository.model.feed.SocialFeedItemInterface;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.post.components.Description;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTagCategory;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextItem;

public class Post implements Parcelable, SocialFeedItemInterface {
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
    private String id;
    private Public owner;
    /**
     * Order matters: getMainMedia takes the first Media, and getDescription joins SmartText parts
     * in list order.
     */
    private ArrayList<Component> components;
    private Date createdAt;
    private Date editedAt;
    /**
     * Set only by delete() and kept in memory only.
     */
    private boolean removed = false;
    private Comments comments;
    private Likes likes;
    private Views views;

    public Post() {
    }

    /**
     * Reads in write order: id, owner, components, the two dates, then comments, likes and views.
     */
    protected Post(Parcel in) {
        id = in.readString();
        owner = in.readParcelable(Public.class.getClassLoader());
        components = new ArrayList<>();
        in.readList(components, Component.class.getClassLoader());
        long tmpCreatedAt = in.readLong();
        // -1 is the value writeToParcel writes for a missing date.
        createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpEditedAt = in.readLong();
        editedAt = tmpEditedAt == -1 ? null : new Date(tmpEditedAt);
        comments = in.readParcelable(Comments.class.getClassLoader());
        likes = in.readParcelable(Likes.class.getClassLoader());
        views = in.readParcelable(Views.class.getClassLoader());
    }

    public Public getOwner() {
        return owner;
    }

    public void setOwner(Public owner) {
        this.owner = owner;
    }

    public ArrayList<Component> getComponents() {
        return components;
    }

    public void setComponents(ArrayList<Component> components) {
        this.components = components;
    }

    /**
     * Builds a new list on each call; a component reporting Media is cast to Media, so its getType
     * must match its class.
     */
    public ArrayList<Media> getMedia() {
        ArrayList<Media> media = new ArrayList<>();
        if (components != null && components.size() > 0) {
            for (Component component : components) {
                if (component != null) {
                    if (component.getType().equals(Component.ComponentType.Media)) {
                        Media mediaComponent = (Media) component;
                        // Sets each returned media's post reference to this post, so calling
                        // getMedia changes the components it returns.
                        mediaComponent.setPostReference(this);
                        media.add(mediaComponent);
                    }
                }
            }
        }
        return media;
    }

    /**
     * Returns null instead of throwing when the post has no Media component.
     */
    public Media getMainMedia() {
        ArrayList<Media> media = getMedia();
        if (media != null && !media.isEmpty()) {
            return media.get(0);
        } else {
            return null;
        }
    }

    /**
     * Joins the text of every SmartText component with no separator, so "Hello" and "world" give
     * "Helloworld"; returns an empty string when there is none.
     */
    public String getDescription() {
        StringBuilder description = new StringBuilder();
        if (components != null && components.size() > 0) {
            for (Component component : components) {
                if (component != null) {
                    if (component.getType().equals(Component.ComponentType.SmartText)) {
                        Description descriptionComponent = (Description) component;
                        description.append(descriptionComponent.getSmartText().getSmartTextAsString());
                    }
                }
            }
        }
        return description.toString();
    }

    /**
     * Walks every SmartText item in order and keeps tags whose category is not User; a description
     * with one topic tag and one user mention yields a one-element array.
     */
    public String[] getHashTags() {
        ArrayList<String> tags = new ArrayList<>();
        if (components != null && components.size() > 0) {
            for (Component component : components) {
                if (component != null) {
                    if (component.getType().equals(Component.ComponentType.SmartText)) {
                        Description descriptionComponent = (Description) component;
                        for (SmartTextItem textItem : descriptionComponent.getSmartText().getSmartText()) {
                            if (textItem.isSmartTag()) {
                                SmartTag tag = textItem.getSmartTag();
                                if (!tag.getCategoryEnum().equals(SmartTagCategory.User)) {
                                    tags.add(tag.getTag());
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns an empty array, not null, when no tag qualifies.
        return tags.toArray(new String[0]);
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getEditedAt() {
        return editedAt;
    }

    public void setEditedAt(Date editedAt) {
        this.editedAt = editedAt;
    }

    public Comments getComments() {
        return comments;
    }

    public void setComments(Comments comments) {
        this.comments = comments;
    }

    public Likes getLikes() {
        return likes;
    }

    public void setLikes(Likes likes) {
        this.likes = likes;
    }

    @Override
    public ListingType getType() {
        return ListingType.Post;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * This count and the view and like counts fall back to 0 when their object is absent, as on a
     * post made with the no-argument constructor.
     */
    @Override
    public int getCommentCount() {
        if (comments != null) {
            return comments.getTotal();
        }
        return 0;
    }

    @Override
    public int getViewCount() {
        if (views != null) {
            return views.getTotal();
        }
        return 0;
    }

    @Override
    public int getLikesCount() {
        if (likes != null) {
            return likes.getTotal();
        }
        return 0;
    }

    /**
     * Only flags this post; nothing is removed from any list here.
     */
    @Override
    public void delete() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Returns null when likes or its list is missing, but an empty list when the entries have no
     * profiles, so callers see two different empty results.
     */
    @Override
    public ArrayList<String> getRecentLikes() {
        if (likes != null && likes.getRecent() != null) {
            ArrayList<String> recentLikes = new ArrayList<>();
            for (Like like : likes.getRecent()) {
                if (like.getUserPublicProfile() != null) {
                    recentLikes.add(like.getUserPublicProfile().getUserId());
                }
            }

            return recentLikes;
        }
        return null;
    }

    /**
     * The context is unused; the answer comes only from the Likes flag.
     */
    @Override
    public boolean likedByMe(Context context) {
        if (likes != null) {
            return likes.isByMe();
        }
        return false;
    }

    /**
     * Does nothing when likes is null, so a post without a Likes object cannot be liked locally.
     */
    @Override
    public void like(Context context) {
        if (likes != null) {
            likes.like(context);
        }
    }

    @Override
    public void unlike(Context context) {
        if (likes != null) {
            likes.unlike(context);
        }
    }

    @Override
    public Reference getReference() {
        // Builds a new post Reference of type PostReference on each call; this constructor takes
        // the id first, then the type.
        return new Reference(getId(), ReferenceType.PostReference);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(owner, flags);
        dest.writeList(components);
        // Null dates are written as -1 so the reader can restore them as null.
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
        dest.writeLong(editedAt != null ? editedAt.getTime() : -1L);
        dest.writeParcelable(comments, flags);
        dest.writeParcelable(likes, flags);
        dest.writeParcelable(views, flags);
    }
}
