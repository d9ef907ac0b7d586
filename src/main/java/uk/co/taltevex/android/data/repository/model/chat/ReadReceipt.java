/*
 * Records that one user has read up to one message, and when. Because it extends RealmObject, it
 * can also be kept in a Realm database as well as decoded from JSON.
 */
package uk.co.taltevex.android.data.repository.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.Date;

public class ReadReceipt extends RealmObject {

    @SerializedName("userId")
    @Expose
    private String userId;
    /**
     * Gson turns the JSON value into a Date, so the payload's date text must match the format the
     * Gson instance is set to parse.
     */
    @SerializedName("dateTime")
    @Expose
    private Date dateTime;
    @SerializedName("messageId")
    @Expose
    private String messageId;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
