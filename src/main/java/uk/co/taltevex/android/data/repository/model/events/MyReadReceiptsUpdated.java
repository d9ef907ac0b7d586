/*
 * Holds the chat group IDs passed in. The list is stored as given, not copied, so later changes
 * made by the sender are visible through getChatGroupIds.
 */
package uk.co.taltevex.android.data.repository.model.events;

import java.util.ArrayList;

public class MyReadReceiptsUpdated {

    private ArrayList<String> chatGroupIds;

    public MyReadReceiptsUpdated(ArrayList<String> chatGroupIds) {
        this.chatGroupIds = chatGroupIds;
    }

    public ArrayList<String> getChatGroupIds() {
        return chatGroupIds;
    }
}
