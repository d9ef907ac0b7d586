/*
 * Decodes one page of chat groups: the "data" array becomes the list of groups and "paging"
 * describes where this page sits.
 */
package uk.co.taltevex.android.data.repository.model.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatGroups {

    /**
     * Null rather than empty when the payload has no data key.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<ChatGroupData> data = null;
    @SerializedName("paging")
    @Expose
    private Paging paging;

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public ArrayList<ChatGroupData> getData() {
        return data;
    }

    public void setData(ArrayList<ChatGroupData> data) {
        this.data = data;
    }
}
