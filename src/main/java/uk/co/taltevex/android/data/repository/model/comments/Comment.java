/*
 * One comment in a thread: its text, the parsed smart text, creation time, author profile, removal
 * flag and position number. The fields have no SerializedName, so Gson matches JSON keys to the
 * field names, such as "publicProfile" and "commentNumber". Only the profile, the removal flag and
 * the number can be changed after parsing.
 */
package uk.co.taltevex.android.data.repository.model.comments;

import java.util.Date;

import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;

public class Comment {

    private String id;

    private String text;

    private SmartText smartText;

    private Date createdAt;

    private Public publicProfile;

    /**
     * False when the key is missing; setRemoved lets the app mark a comment locally.
     */
    private boolean removed;

    /**
     * Defaults to 0 when the key is missing.
     */
    private int commentNumber;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public SmartText getSmartText() {
        return smartText;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Public getPublicProfile() {
        return publicProfile;
    }

    public void setPublicProfile(Public publicProfile) {
        this.publicProfile = publicProfile;
    }

    public boolean getRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }
}
