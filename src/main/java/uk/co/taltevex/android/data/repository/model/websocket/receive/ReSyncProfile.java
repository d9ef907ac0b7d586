/*
 * Resync notice for the profile, carrying only a version string read from key version.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReSyncProfile {

    @Expose
    @SerializedName(value = "version")
    private String version;

    public String getVersion() {
        return version;
    }

}
