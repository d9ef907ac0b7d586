/*
 * Declares the operations a chat group list screen calls to load, read, hide and release its chat
 * groups.
 */
package uk.co.taltevex.android.chat.presenter;

import io.realm.RealmResults;

import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;

public interface ChatGroupListPresenter {

    void loadChatGroups();

    void detach();

    RealmResults<RealmChatGroup> getChatGroups();

    void hideChatGroup(String id);

    void loadOnce();
}
