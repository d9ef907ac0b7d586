/*
 * Presence snapshot read from the socket, sorting user ids into online, offline and no-information
 * lists under a type key.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import uk.co.taltevex.android.utils.AppConstants;

public class Presence {

    /**
     * Each list starts null and stays null when the payload omits its key, so readers must check
     * for null before iterating.
     */
    @Expose
    @SerializedName(value = "noInfo")
    private List<String> noInfo = null;
    @Expose
    @SerializedName(value = "online")
    private List<String> online = null;
    @Expose
    @SerializedName(value = "offline")
    private List<String> offline = null;
    /**
     * Starts as the PRESENCE command name and has no setter. Gson can still overwrite it from a
     * payload's type key.
     */
    @Expose
    @SerializedName(value = "type")
    private String type = AppConstants.ServerCommand.PRESENCE.name();

    public List<String> getNoInfo() {
        return noInfo;
    }

    public void setNoInfo(List<String> noInfo) {
        this.noInfo = noInfo;
    }

    public List<String> getOnline() {
        return online;
    }

    public void setOnline(List<String> online) {
        this.online = online;
    }

    public List<String> getOffline() {
        return offline;
    }

    public void setOffline(List<String> offline) {
        this.offline = offline;
    }

    public String getType() {
        return type;
    }

}
