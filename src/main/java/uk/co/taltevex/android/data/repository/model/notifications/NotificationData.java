/*
 * Gson model for one notification: its identity, type, lifecycle status, timing, ordering numbers,
 * owner, content and a reference, all exposed through getters with no setters.
 */
package uk.co.taltevex.android.data.repository.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class NotificationData {

    /**
     * Gson matches JSON status strings to these constant names, so server values must be spelled
     * exactly NEW, ACKED, ACTIONED or DELETED.
     */
    public enum Status {
        NEW,
        ACKED,
        ACTIONED,
        DELETED
    }

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("status")
    private Status status;

    @Expose
    @SerializedName("createdAt")
    private Date createdAt;

    /**
     * version and seq are boxed Longs, so a missing key leaves them null and callers must check
     * before unboxing.
     */
    @Expose
    @SerializedName("version")
    private Long version;

    @Expose
    @SerializedName("seq")
    private Long seq;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("content")
    private Content content;

    @Expose
    @SerializedName("reference")
    private Reference reference;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Status getStatus() {
        return status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Long getVersion() {
        return version;
    }

    public Long getSeq() {
        return seq;
    }

    public String getUserId() {
        return userId;
    }

    public Content getContent() {
        return content;
    }

    public Reference getReference() {
        return reference;
    }
}
