/*
 * A received chat message that points at media through a sha256 string, with its content type and
 * a thumbnail string. Gson fills the fields and the class only reads them.
 */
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

    public String getContentType() {
        return contentType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

}
