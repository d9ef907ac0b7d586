/*
 * Carries a progress update for one piece of chat media, named by its group and media id, as Gson
 * reads it from a received socket payload. Both content figures are kept as strings, so any
 * arithmetic on them needs parsing first.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatMediaProgress {

    @Expose
    @SerializedName(value = "chatGroupId")
    private String chatGroupId;
    @Expose
    @SerializedName(value = "mediaId")
    private String mediaId;
    @Expose
    @SerializedName(value = "contentLength")
    private String contentLength;
    @SerializedName(value = "contentAvailable")
    private String contentAvailable;

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getContentLength() {
        return contentLength;
    }

    public void setContentLength(String contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentAvailable() {
        return contentAvailable;
    }

    public void setContentAvailable(String contentAvailable) {
        this.contentAvailable = contentAvailable;
    }

}
