/*
 * Realm-persisted chat message: text, ids, sender, numeric status and type codes, and the owning
 * chat group id. It also holds optional attachment details (location, thumbnail, filename, SHA-256
 * hash, content type) and a reference with a description and referent type. It has only getter and
 * setter pairs, with no validation or conversion.
 */
package uk.co.taltevex.android.data.repository.model.realm;

import io.realm.RealmObject;

import java.util.Date;

public class RealmMessage extends RealmObject {

    private Date created;
    private String msg;
    private String msgId;
    private String senderId;
    /**
     * status and type are primitive ints, so they are 0 on a new instance and can never be null;
     * no value range is checked here.
     */
    private int status;
    private int type;
    /**
     * The group is held as a plain id string rather than as a link to a RealmChatGroup, so
     * messages are matched to their group by comparing ids.
     */
    private String chatGroupId;
    /**
     * localId is a second identifier beside msgId; neither carries a PrimaryKey annotation, so
     * uniqueness is not enforced by this class.
     */
    private String localId;
    /**
     * location and reference are links to other Realm objects and stay null for messages that have
     * none.
     */
    private RealmLocation location;
    private String thumbnail;
    private String filename;
    /**
     * Stored as given; nothing here computes or checks the hash against any content.
     */
    private String sha256;
    private String contentType;
    private RealmReference reference;
    private String description;
    private String referentType;

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public RealmLocation getLocation() {
        return location;
    }

    public void setLocation(RealmLocation location) {
        this.location = location;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public RealmReference getReference() {
        return reference;
    }

    public void setReference(RealmReference reference) {
        this.reference = reference;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReferentType() {
        return referentType;
    }

    public void setReferentType(String referentType) {
        this.referentType = referentType;
    }
}
