/*
 * Plain holder that pairs a chat group with the ids of messages whose status changed. It has no
 * Gson annotations and is filled through its constructor.
 */
package uk.co.taltevex.android.data.repository.model.websocket.receive;

import java.util.ArrayList;

public class MessageStatusUpdated {
    private String chatGroupId;
    private ArrayList<String> messageIdList;

    /**
     * Stores the given list exactly as passed, so later changes the caller makes to it show
     * through getMessageIdList.
     */
    public MessageStatusUpdated(String chatGroupId, ArrayList<String> messageIdList) {
        this.chatGroupId = chatGroupId;
        this.messageIdList = messageIdList;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public ArrayList<String> getMessageIdList() {
        return messageIdList;
    }

    public void setMessageIdList(ArrayList<String> messageIdList) {
        this.messageIdList = messageIdList;
    }
}
