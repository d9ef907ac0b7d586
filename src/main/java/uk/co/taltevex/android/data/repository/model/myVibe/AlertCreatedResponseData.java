/*
 * Gson-mapped reply after an alert is created, carrying its id, type and creation time as strings.
 * createdAt stays unparsed text, so callers must convert it to a date themselves.
 */
package uk.co.taltevex.android.data.repository.model.myVibe;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertCreatedResponseData {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
