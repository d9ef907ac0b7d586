/*
 * Post component for one media item: its uri, thumbnail uri, media type string, dimensions, an
 * order value and an uploaded flag, plus a Post reference. Instances parcel themselves field by
 * field, and compareTo sorts them by ascending order value.
 */
package uk.co.taltevex.android.data.repository.model.post.components;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.taltevex.android.data.repository.model.post.Component;
import uk.co.taltevex.android.data.repository.model.post.Dimensions;
import uk.co.taltevex.android.data.repository.model.post.Post;

public class Media implements Parcelable, Comparable<Media>, Component {
    public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
    /**
     * Defaults to Media, so instances built through the public constructors report the right type;
     * the Parcel constructor overwrites it from the stream.
     */
    private ComponentType type = ComponentType.Media;
    private String uri;
    private String thumbnailUri;
    private Post postReference;
    private String mediaType;
    private Dimensions dimensions;
    private int order;
    /**
     * Travels through a parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean alreadyUploaded = false;

    /**
     * Reads in exactly the order writeToParcel writes: type ordinal (-1 for null), uri,
     * thumbnailUri, mediaType, dimensions, the flag byte, then order. Changing one side without
     * the other shifts every later field.
     */
    protected Media(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ComponentType.values()[tmpType];
        this.uri = in.readString();
        this.thumbnailUri = in.readString();
        this.mediaType = in.readString();
        this.dimensions = in.readParcelable(Dimensions.class.getClassLoader());
        this.alreadyUploaded = in.readByte() != 0;
        this.order = in.readInt();
    }

    /**
     * Leaves mediaType, dimensions and thumbnailUri null and order at 0.
     */
    public Media(String uri) {
        this.uri = uri;
    }

    public Media(String uri, String mediaType, Dimensions dimensions) {
        this.uri = uri;
        this.mediaType = mediaType;
        this.dimensions = dimensions;
    }

    public Post getPostReference() {
        return postReference;
    }

    public void setPostReference(Post postReference) {
        this.postReference = postReference;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public ComponentType getType() {
        return type;

    }

    public boolean isAlreadyUploaded() {
        return alreadyUploaded;
    }

    public void setAlreadyUploaded(boolean alreadyUploaded) {
        this.alreadyUploaded = alreadyUploaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.uri);
        dest.writeString(this.thumbnailUri);
        dest.writeString(this.mediaType);
        dest.writeParcelable(this.dimensions, flags);
        dest.writeByte(this.alreadyUploaded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.order);
    }

    @Override
    public int compareTo(Media another) {
        // Positive when this item's order value is larger, so a sorted list puts lower values
        // first; for example, orders 3 and 1 give 3 - 1 = 2, which places the item with order 1
        // ahead.
        return order - another.getOrder();
    }
}
