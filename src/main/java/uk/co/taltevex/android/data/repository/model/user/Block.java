/*
 * Describes one user blocking another: an owner id, a blocked user id, a soft flag, a category and
 * a reason. All five fields are exposed to Gson under their field names and reached through plain
 * accessors.
 */
package uk.co.taltevex.android.data.repository.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Block {

    /**
     * Both ids are plain strings with no checks, so either may be null after parsing.
     */
    @Expose
    @SerializedName("ownerId")
    private String ownerId;
    
    @Expose
    @SerializedName("blockedUserId")
    private String blockedUserId;
    
    /**
     * A primitive boolean, so it reads as false when the JSON omits it; its getter is getSoft
     * rather than isSoft.
     */
    @Expose
    @SerializedName("soft")
    private boolean soft;
    
    @Expose
    @SerializedName("category")
    private String category;

    @Expose
    @SerializedName("reason")
    private String reason;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getBlockedUserId() {
        return blockedUserId;
    }

    public void setBlockedUserId(String blockedUserId) {
        this.blockedUserId = blockedUserId;
    }

    public boolean getSoft() {
        return soft;
    }

    public void setSoft(boolean soft) {
        this.soft = soft;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
