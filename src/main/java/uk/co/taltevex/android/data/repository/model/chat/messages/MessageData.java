/*
 * One chat message as Gson reads it from JSON, or as built from a websocket ChatReceiveMessage
 * event. A single class covers every kind of message. Location messages use lat and lng, media
 * messages use fileName, thumbnail, sha256 and contentType, and reference messages use reference
 * and referentType. The other fields simply stay empty for kinds that do not use them. Setters let
 * callers fill or correct each field after construction.
 */
package uk.co.taltevex.android.data.repository.model.chat.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import uk.co.taltevex.android.data.repository.model.notifications.Reference;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveMessage;

public class MessageData {

    /**
     * Gson matches the JSON "type" string against these constant names exactly. A string that
     * matches none gives a null type, not UNKNOWN.
     */
    public enum Type {
        ChatMessage,
        LocationMessage,
        ReferenceMessage,
        MediaMessage,
        SystemMessage,
        UNKNOWN
    }

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("chatGroupId")
    private String chatGroupId;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("receivedAt")
    private Date receivedAt;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("type")
    private Type type;

    /**
     * Primitive, so it reads as 0 when the key is missing.
     */
    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("code")
    private Long code;

    /**
     * lat and lng are primitives and default to 0.0. A message without coordinates therefore reads
     * as the point 0,0.
     */
    @Expose
    @SerializedName("lat")
    private double lat;

    @Expose
    @SerializedName("lng")
    private double lng;

    @Expose
    @SerializedName("fileName")
    private String fileName;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    @Expose
    @SerializedName("sha256")
    private String sha256;

    @Expose
    @SerializedName("contentType")
    private String contentType;

    /**
     * This is the notifications Reference, not the post Reference used by the event classes.
     */
    @Expose
    @SerializedName("reference")
    private Reference reference;

    @Expose
    @SerializedName("referentType")
    private String referentType;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Used by Gson and by callers that fill the fields through the setters.
     */
    public MessageData() {
    }

    /**
     * Copies only the identifiers and the timestamp from the socket event; message, type and the
     * media and location fields keep their defaults. The event's time stamp becomes receivedAt.
     */
    public MessageData(ChatReceiveMessage event) {
        this.id = event.getChatMessageId();
        this.chatGroupId = event.getChatGroupId();
        this.userId = event.getUserId();
        this.receivedAt = event.getTimeStamp();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(Date receivedAt) {
        this.receivedAt = receivedAt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    public Reference getReference() {
        return reference;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public String getReferentType() {
        return referentType;
    }

    public void setReferentType(String referentType) {
        this.referentType = referentType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
