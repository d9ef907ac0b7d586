/*
 * Gson shape of a message list read from the "data" array. getData returns null if that key is
 * missing.
 */
package uk.co.taltevex.android.data.repository.model.chat.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatGroupMessages {

    @Expose
    @SerializedName("data")
    private ArrayList<MessageData> data;

    public ArrayList<MessageData> getData() {
        return data;
    }
}
