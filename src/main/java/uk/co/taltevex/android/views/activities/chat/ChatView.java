package uk.co.taltevex.android.views.activities.chat;

import android.content.Context;

import io.realm.RealmResults;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.chat.ChatGroupResponse;
import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;
import uk.co.taltevex.android.data.repository.model.realm.RealmMessage;

/**
 * Callbacks from ChatPresenterImpl to the chat screen. Messages are named by their message id.
 */
public interface ChatView {

    Context getContext();

    void onChatGroupLoaded(ChatGroupResponse response);

    void showChatGroup(RealmChatGroup chatGroup, RealmResults<RealmMessage> messages);

    void showError(String error);

    void addMessage(String messageId);

    void updateMessage(String messageId);

    void updateMessageStatuses(ArrayList<String> messageIds);

    void setPartyBOnline(boolean isOnline);

    void showSticker(int img);

    void onMessageReceived(RealmMessage message);
}
