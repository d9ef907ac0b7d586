/*
 * Outgoing chat message that shares media by its sha256, content type, length and thumbnail.
 * Callers set each field and Gson writes the result as JSON.
 */
package uk.co.taltevex.android.data.repository.model.websocket.send;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.utils.AppConstants;

public class ChatSendMedia extends ChatSendMessage {

    /**
     * name() yields the constant's name, so each new instance is typed SENDMEDIA and no setter can
     * change it.
     */
    @Expose
    @SerializedName(value = "type")
    private String type = AppConstants.ClientCommand.SENDMEDIA.name();

    @Expose
    @SerializedName(value = "sha256")
    private String sha256;

    @Expose
    @SerializedName(value = "contentType")
    private String contentType;

    /**
     * A primitive int, so if setContentLength is never called 0 is sent. Lengths above
     * Integer.MAX_VALUE, about 2 GB, do not fit.
     */
    @Expose
    @SerializedName(value = "contentLength")
    private int contentLength;

    @Expose
    @SerializedName(value = "thumbnail")
    private String thumbnail;

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
