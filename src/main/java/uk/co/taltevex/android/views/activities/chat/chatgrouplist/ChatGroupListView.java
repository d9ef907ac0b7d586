/*
 * Callbacks a chat group list screen implements to supply a Context and to hear of cleared,
 * removed or updated chat groups and of presence changes.
 */
package uk.co.taltevex.android.views.activities.chat.chatgrouplist;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.websocket.receive.Presence;

public interface ChatGroupListView {
    Context getContext();

    void onChatGroupsCleared();

    void onChatGroupRemoved(String chatGroupId);

    void onChatGroupUpdated(String chatGroupId);

    void onPresenceChanged(Presence presence);
}
