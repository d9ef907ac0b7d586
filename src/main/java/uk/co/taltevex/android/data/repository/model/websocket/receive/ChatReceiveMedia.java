package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatReceiveMedia extends ChatReceiveMessage {

    @Expose
    @SerializedName(value = "sha256")
    private String sha256;

    @Expose
    @SerializedName(value = "contentType")
    private String contentType;

    @Expose
    @SerializedName(value = "thumbnail")
    private String thumbnail;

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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

}
