/*
 * Outgoing chat message that shares a place as coordinates and a name. The fields are set one by
 * one before Gson writes the object as JSON.
 */
package uk.co.taltevex.android.data.repository.model.websocket.send;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.utils.AppConstants;

public class ChatSendLocation extends ChatSendMessage {

    /**
     * name() returns the enum constant's own name, so each new instance starts with type
     * SENDLOCATION, and the class offers no way to change it.
     */
    @Expose
    @SerializedName(value = "type")
    private String type = AppConstants.ClientCommand.SENDLOCATION.name();

    /**
     * A boxed Double, so an unset coordinate stays null, and under Gson's default settings it is
     * left out of the JSON.
     */
    @Expose
    @SerializedName(value = "lat")
    private Double lat;

    @Expose
    @SerializedName(value = "lng")
    private Double lng;

    @Expose
    @SerializedName(value = "name")
    private String name;

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }

}
