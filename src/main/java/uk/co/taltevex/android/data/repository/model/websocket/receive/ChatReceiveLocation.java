/*
 * A received chat message carrying a place, with its coordinates and name read by Gson from keys
 * lat, lng and name.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatReceiveLocation extends ChatReceiveMessage {

    /**
     * A primitive, so a message without lat reads as 0.0 rather than null.
     */
    @Expose
    @SerializedName(value = "lat")
    private double lat;

    @Expose
    @SerializedName(value = "lng")
    private double lng;

    @Expose
    @SerializedName(value = "name")
    private String name;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

}
