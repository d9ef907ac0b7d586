/*
 * Declares the operations a single chat screen's presenter offers: attaching and detaching,
 * loading and selecting a chat group, subscribing to its live updates, sending text, location,
 * reference, media and typing signals, resending a stored message, and looking up groups by id or
 * by the other party's user id.
 */
package uk.co.taltevex.android.chat.presenter;

import android.location.Location;

import uk.co.taltevex.android.data.repository.model.chat.messages.Referent;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.notifications.Reference;
import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;
import uk.co.taltevex.android.data.repository.model.realm.RealmMessage;

public interface ChatPresenter {

    void attach();

    void detach();

    void loadChatGroup(String chatGroupId, Data referenceData);

    void sendText(String message);

    void selectChatGroup(String chatGroupId);

    void sendLocation(Location location);

    void sendReference(Reference reference, Referent listingReference);

    void subscribeToChatGroup(String chatGroupId);

    void sendTyping();

    void sendMedia(final String fileName);

    boolean isChatGroupMissing(String chatGroupId);

    void resendMessage(RealmMessage message);

    String resolveChatGroupId(String userId);

    RealmChatGroup findChatGroup(String chatGroupId);


}
