/*
 * Records what a notification points at: a type name plus one id field, chosen by that type. The
 * constructor and setType store the enum's name() string, and getTypeEnum turns that string back
 * into the enum through ReferenceType.getEnum.
 */
package uk.co.taltevex.android.data.repository.model.notifications;

public class Reference {
    private String type;
    private String userId;
    private String listingId;
    private String listingCommentId;
    private String uri;

    /**
     * Only ListingReference, ListingCommentReference, UserReference and UriReference store the id;
     * for any other type no case matches, so the id is dropped and only the type is kept.
     */
    public Reference(ReferenceType type, String Id) {
        // name() is used because ReferenceType overrides toString with a REST name such as
        // "comment", while getEnum's valueOf accepts only the constant name.
        this.type = type.name();
        switch (type) {
            case ListingReference:
                listingId = Id;
                break;
            case ListingCommentReference:
                listingCommentId = Id;
                break;
            case UserReference:
                userId = Id;
                break;
            case UriReference:
                uri = Id;
                break;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(ReferenceType type) {
        this.type = type.name();
    }

    public ReferenceType getTypeEnum() {
        return ReferenceType.getEnum(type);
    }

    public String getListingCommentId() {
        return listingCommentId;
    }

    public void setListingCommentId(String listingCommentId) {
        this.listingCommentId = listingCommentId;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
