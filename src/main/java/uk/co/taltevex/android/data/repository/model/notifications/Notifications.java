/*
 * Gson model for a page of notifications: a list of NotificationData items and a paging object,
 * mapped from the data and paging keys.
 */
package uk.co.taltevex.android.data.repository.model.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Notifications {

    @Expose
    @SerializedName("data")
    private ArrayList<NotificationData> data;

    @Expose
    @SerializedName("paging")
    private Paging paging;

    public ArrayList<NotificationData> getData() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }
}
