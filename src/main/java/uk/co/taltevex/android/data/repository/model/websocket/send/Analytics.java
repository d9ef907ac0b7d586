/*
 * Outgoing analytics event for the socket. It holds a fixed ANALYTICS type plus a label, category,
 * action and integer value; callers set these fields and Gson serializes the object.
 */
package uk.co.taltevex.android.data.repository.model.websocket.send;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import uk.co.taltevex.android.utils.AppConstants;

public class Analytics {

    /**
     * Gson writes these constants by their names, so the lower-case listing, user and post appear
     * as they are in the JSON.
     */
    public enum AnalyticsMessageCategory {
        listing, user, post
    }

    public enum AnalyticsMessageAction {
        view
    }

    @Expose
    @SerializedName(value = "type")
    private String type = AppConstants.ClientCommand.ANALYTICS.name();

    @Expose
    @SerializedName(value = "label")
    private String label;

    @Expose
    @SerializedName(value = "category")
    private AnalyticsMessageCategory category;

    @Expose
    @SerializedName(value = "action")
    private AnalyticsMessageAction action;

    /**
     * This is a primitive int, so an unset value is serialized as 0 instead of being left out.
     */
    @Expose
    @SerializedName(value = "value")
    private int value;


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public AnalyticsMessageCategory getCategory() {
        return category;
    }

    public void setCategory(AnalyticsMessageCategory category) {
        this.category = category;
    }

    public AnalyticsMessageAction getAction() {
        return action;
    }

    public void setAction(AnalyticsMessageAction action) {
        this.action = action;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
