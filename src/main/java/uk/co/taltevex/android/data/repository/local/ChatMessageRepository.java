/*
 * Keeps the local Realm store of chat messages in step with the websocket layer. Incoming
 * MessageData is converted by toRealmMessage and written in async transactions. Outgoing local
 * messages are turned into ChatSend payloads and posted on the EventBus wrapped in ClientEvent.
 * Status changes (read, acked by server, upload failed) are written first and then announced with
 * MessageStatusUpdated events. Each static method opens its own Realm from RealmManager and closes
 * it in its success or error callback, or directly when it runs synchronously. The instance
 * methods share the realm opened in the constructor, which stays open until close() is called.
 */
package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import uk.co.taltevex.android.data.repository.model.chat.messages.MessageData;
import uk.co.taltevex.android.data.repository.model.events.ClientEvent;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;
import uk.co.taltevex.android.data.repository.model.realm.RealmLocation;
import uk.co.taltevex.android.data.repository.model.realm.RealmMessage;
import uk.co.taltevex.android.data.repository.model.realm.RealmReference;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveReadReceipt;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSavedText;
import uk.co.taltevex.android.data.repository.model.websocket.receive.MessageStatusUpdated;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatSendLocation;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatSendReference;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatSendText;
import uk.co.taltevex.android.utils.AppConstants;
import uk.co.taltevex.android.utils.Helpers;

public class ChatMessageRepository {

    private static final String TAG = "ChatMessageRepository";

    private Context context;
    /**
     * Realm held for the life of the instance; results returned by getMessages and
     * getLatestMessage belong to it, so close() should be called only once those results are no
     * longer used.
     */
    private Realm realm;

    public ChatMessageRepository(Context context){
        this.context = context;
        realm = RealmManager.getInstance().getRealm();
    }

    /**
     * Batch-inserts the messages not already stored, each forced to STATUS_HIDDEN whatever its
     * incoming status, and leaves existing rows untouched. It then looks at the newest non-SENT
     * message in the group of the first message in the list. If another user sent it, a read
     * receipt is sent for it after commit. If the current user sent it, it is set to
     * ACKED_BY_SERVER inside the same transaction.
     */
    public static void saveMessages(final Context context, final List<MessageData> messages) {
        final Realm realm = RealmManager.getInstance().getRealm();
        // Two slots carry the chat group id and message id out of the background transaction into
        // onSuccess, because the anonymous classes can only capture final variables; both stay
        // null when no receipt is due.
        final String[] chatGroupAndMessageId = {null, null};
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                String userId = Helpers.getUserId(context);
                RealmList results = new RealmList();
                for (MessageData message: messages) {
                    Log.d(TAG, "Adding message" + message.getId());
                    // Matching on the server id means a message delivered twice is inserted only
                    // once.
                    RealmMessage realmMessage = realm.where(RealmMessage.class).equalTo("msgId", message.getId()).findFirst();
                    if (realmMessage == null) {
                        realmMessage = toRealmMessage(message, userId);
                        realmMessage.setStatus(AppConstants.MessageStatus.STATUS_HIDDEN.getIndex());
                        results.add(realmMessage);
                    }
                }
                realm.copyToRealmOrUpdate((Iterable) results);
                Log.d(TAG, "All messages copied to realm");

                // The tail is only checked when at least one message was new, so replaying an
                // already stored batch sends no receipt.
                if (!results.isEmpty()) {
                    // Rows still in SENT are pending local messages and are excluded, so they
                    // never count as the tail; an ascending sort on created plus last() gives the
                    // newest remaining row.
                    RealmMessage last = realm.where(RealmMessage.class).equalTo("chatGroupId", messages.get(0).getChatGroupId()).notEqualTo("status", Integer.valueOf(AppConstants.MessageStatus.SENT.getIndex())).sort("created", Sort.ASCENDING).findAll().last();
                    if (last != null && last.isValid()) {
                        if (!last.getSenderId().equals(userId)) {
                            chatGroupAndMessageId[0] = last.getChatGroupId();
                            chatGroupAndMessageId[1] = last.getMsgId();
                        } else {
                            last.setStatus(AppConstants.MessageStatus.ACKED_BY_SERVER.getIndex());
                        }
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "message LIST saved or updated: " + messages.size());

                // The outer realm only served to start the transaction; the receipt below opens
                // its own realm through markMessagesRead.
                realm.close();

                // send read receipt
                if (chatGroupAndMessageId[0] != null && chatGroupAndMessageId[1] != null) {
                    ChatMessageRepository.sendReadReceipt(chatGroupAndMessageId[0], chatGroupAndMessageId[1]);
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Log.e(TAG, "error on saving or updating message" + error.getMessage());

                realm.close();
            }
        });
    }

    /**
     * Inserts one message if its msgId is new, storing it as STATUS_HIDDEN unless the incoming
     * status is READ or ACKED_BY_SERVER. In the same transaction it updates the group's
     * lastReceived and deletes the sender's typing row, so the placeholder goes away when the real
     * message lands. After commit it posts a ChatSavedText and sends a read receipt for messages
     * from other users that are not system messages.
     */
    public static void saveMessage(final Context context, final MessageData message) {
        final Realm realm = RealmManager.getInstance().getRealm();
        // Set inside the transaction and read in onSuccess; it stays false for a duplicate, so a
        // duplicate posts no event and sends no receipt.
        final boolean[] newMessage = {false};
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmMessage realmMessage = realm.where(RealmMessage.class).equalTo("msgId", message.getId()).findFirst();
                if (realmMessage == null) {

                    String userId  = Helpers.getUserId(context);
                    realmMessage = toRealmMessage(message, userId);
                    if (message.getStatus() != AppConstants.MessageStatus.READ.getIndex() && message.getStatus() != AppConstants.MessageStatus.ACKED_BY_SERVER.getIndex()) {
                        realmMessage.setStatus(AppConstants.MessageStatus.STATUS_HIDDEN.getIndex());
                    }
                    realm.copyToRealmOrUpdate(realmMessage);

                    RealmChatGroup realmChatGroup = realm.where(RealmChatGroup.class).equalTo("chatGroupId", message.getChatGroupId()).findFirst();
                    if (null != realmChatGroup && realmChatGroup.isValid()) {
                        realmChatGroup.setLastReceived(message.getReceivedAt());
                    }

                    RealmMessage typingMessage = realm.where(RealmMessage.class).equalTo("senderId", message.getUserId()).equalTo("type", Integer.valueOf(AppConstants.ChatMessageType.TypingMessage.getIndex())).findFirst();
                    if (typingMessage != null && typingMessage.isValid()) {
                        typingMessage.deleteFromRealm();
                    }

                    newMessage[0] = true;
                }


            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "message saved or updated: " + message.getId());

                realm.close();

                if (newMessage[0]) {
                    ChatSavedText savedText = new ChatSavedText();
                    savedText.setChatGroupId(message.getChatGroupId());
                    savedText.setChatMessageId(message.getId());
                    savedText.setUserId(message.getUserId());
                    savedText.setText(message.getMessage());
                    EventBus.getDefault().post(savedText);

                    if (!Helpers.isCurrentUser(context, message.getUserId()) && !message.getType().equals(MessageData.Type.SystemMessage)) {
                        sendReadReceipt(message.getChatGroupId(), message.getId());
                    }
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Log.e(TAG, "error on saving or updating message" + error.getMessage());
                error.printStackTrace();

                realm.close();
            }
        });
    }

    /**
     * Maps the wire type plus the sender to a stored display index: the Party A variant when the
     * sender equals currentUser, Party B otherwise. A reference message gets a reference index
     * only for a ListingReference, and a media message gets a media index only when
     * Helpers.isAllowedValue accepts its content type. Anything else, including a wire type the
     * switch does not list, falls to the unknown variants. Example: a ChatMessage from "u1" gives
     * PartyAMessage for currentUser "u1" and PartyBMessage for "u2".
     */
    public static int getMessageType(MessageData message, String currentUser) {
        MessageData.Type type = message.getType();
        boolean isPartyA = message.getUserId().equals(currentUser);

        switch (type) {
            case ReferenceMessage:
                if (message.getReference().getTypeEnum().equals(ReferenceType.ListingReference)) {
                    if (isPartyA) {
                        return AppConstants.ChatMessageType.PartyAReferenceMessage.getIndex();
                    } else {
                        return AppConstants.ChatMessageType.PartyBReferenceMessage.getIndex();
                    }
                } else {
                    return getUnknownMessageType(isPartyA);
                }
            case LocationMessage:
                if (isPartyA) {
                    return AppConstants.ChatMessageType.PartyALocationMessage.getIndex();
                } else {
                    return AppConstants.ChatMessageType.PartyBLocationMessage.getIndex();
                }
            case MediaMessage:
                if (!Helpers.isAllowedValue(message.getContentType())) {
                    return getUnknownMessageType(isPartyA);
                }
                if (isPartyA) {
                    return AppConstants.ChatMessageType.PartyAMediaMessage.getIndex();
                } else {
                    return AppConstants.ChatMessageType.PartyBMediaMessage.getIndex();
                }
            case ChatMessage:
                if (isPartyA) {
                    return AppConstants.ChatMessageType.PartyAMessage.getIndex();
                } else {
                    return AppConstants.ChatMessageType.PartyBMessage.getIndex();
                }
            case SystemMessage:
                return AppConstants.ChatMessageType.SystemMessage.getIndex();
        }

        return getUnknownMessageType(isPartyA);
    }

    private static int getUnknownMessageType(boolean isPartyA) {
        if (isPartyA) {
            return AppConstants.ChatMessageType.PartyAUnknownMessageType.getIndex();
        } else {
            return AppConstants.ChatMessageType.PartyBUnknownMessageType.getIndex();
        }
    }

    /**
     * Synchronous write on a realm opened just for this call. The sender's own id is passed as the
     * current user, so getMessageType always sees isPartyA true and stores a Party A type. The
     * status is stored as given, and a fresh localId is generated on every call.
     */
    public void storeMessage(final MessageData message) {
        Realm realm = RealmManager.getInstance().getRealm();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(ChatMessageRepository.toRealmMessage(message, message.getUserId()));
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Re-sends each message in the group that is still SENT and has a Party A text, location or
     * reference type. Media types are outside the group, so they are not resent here. sendMessage
     * copies the fields it needs into payloads synchronously, which is why the realm is closed
     * only after the loop.
     */
    public static void sendPendingMessages(String chatGroupId) {
        final Realm realm = RealmManager.getInstance().getRealm();

        RealmResults<RealmMessage> results = realm.where(RealmMessage.class)
            .equalTo("chatGroupId", chatGroupId)
            .equalTo("status", Integer.valueOf(AppConstants.MessageStatus.SENT.getIndex()))
            .beginGroup()
            .equalTo("type", Integer.valueOf(AppConstants.ChatMessageType.PartyAMessage.getIndex()))
            .or()
            .equalTo("type", Integer.valueOf(AppConstants.ChatMessageType.PartyALocationMessage.getIndex()))
            .or()
            .equalTo("type", Integer.valueOf(AppConstants.ChatMessageType.PartyAReferenceMessage.getIndex()))
            .endGroup().findAll();

        if (!results.isEmpty() && results.isLoaded()) {
            for (RealmMessage message : results) {
                ChatMessageRepository.sendMessage(message);
            }
        }

        realm.close();
    }

    /**
     * Builds the outgoing payload for a stored message and posts it wrapped in a ClientEvent. The
     * local msgId travels as the cookie, which acknowledgeMessage and markUploadFailed later use
     * to find the row. Types other than the three sendable Party A types post nothing. The realm
     * that owns the message must still be open during the call.
     */
    public static void sendMessage(RealmMessage message) {
        AppConstants.ChatMessageType type = AppConstants.ChatMessageType.fromIndex(message.getType());

        switch (type) {
            case PartyALocationMessage:
                RealmLocation location = message.getLocation();
                ChatSendLocation chatLocation = new ChatSendLocation();
                chatLocation.setChatGroupId(message.getChatGroupId());
                chatLocation.setName(message.getMsg());
                chatLocation.setLat(location.getLat());
                chatLocation.setLng(location.getLng());
                chatLocation.setCookie(message.getMsgId());

                EventBus.getDefault().post(new ClientEvent(chatLocation));
                break;
            case PartyAMessage:
                ChatSendText chatSendText = new ChatSendText();
                chatSendText.setChatGroupId(message.getChatGroupId());
                chatSendText.setText(message.getMsg());
                chatSendText.setCookie(message.getMsgId());

                EventBus.getDefault().post(new ClientEvent(chatSendText));
                break;
            case PartyAReferenceMessage:
                ChatSendReference chatSendReference = new ChatSendReference();
                chatSendReference.setCookie(message.getMsgId());
                chatSendReference.setChatGroupId(message.getChatGroupId());
                chatSendReference.setReference(message.getReference().getReferencePOJO());

                EventBus.getDefault().post(new ClientEvent(chatSendReference));
                break;
        }
    }

    /**
     * Resends the message only while it is still SENT in the given group; a message already
     * acknowledged is left alone.
     */
    public static void resendUnackedMessage(String chatGroupId, String messageId) {
        final Realm realm = RealmManager.getInstance().getRealm();

        RealmMessage message = realm.where(RealmMessage.class)
            .equalTo("chatGroupId", chatGroupId)
            .equalTo("msgId", messageId)
            .equalTo("status", Integer.valueOf(AppConstants.MessageStatus.SENT.getIndex())).findFirst();

        if (message != null && message.isValid()) {
            sendMessage(message);
            Log.d(TAG, "sending unacked");
        }

        realm.close();
    }

    /**
     * Wraps one group and message id pair in a list for markMessagesRead, which updates local
     * status and posts MessageStatusUpdated; no ClientEvent is posted here.
     */
    public static void sendReadReceipt(String chatGroupId, String chatMessageIid) {
        ArrayList<ChatReceiveReadReceipt> list = new ArrayList<>();
        ChatReceiveReadReceipt l = new ChatReceiveReadReceipt();
        l.setChatGroupId(chatGroupId);
        l.setChatMessageId(chatMessageIid);
        list.add(l);
        markMessagesRead(list);
    }

    /**
     * For each receipt whose message exists, marks that message READ and sets every older message
     * in the same group that is not already hidden to STATUS_HIDDEN, so only the latest read
     * message shows a status. Each matched receipt yields one MessageStatusUpdated, and these are
     * posted only after commit.
     */
    public static void markMessagesRead(final ArrayList<ChatReceiveReadReceipt> receipts) {
        final Realm realm = RealmManager.getInstance().getRealm();
        // Shared by all receipts and never cleared, so each event also carries the ids collected
        // for earlier receipts in the same call; the copy made when building an event freezes the
        // list at that point.
        final ArrayList<String> ids = new ArrayList<>();
        final ArrayList<MessageStatusUpdated> events = new ArrayList<>();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                for (ChatReceiveReadReceipt receipt: receipts) {
                    String chatGroupId = receipt.getChatGroupId();
                    String chatMessageId = receipt.getChatMessageId();
                    RealmMessage message = realm.where(RealmMessage.class).equalTo("chatGroupId", chatGroupId).equalTo("msgId", chatMessageId).findFirst();
                    if (message != null) {
                        message.setStatus(AppConstants.MessageStatus.READ.getIndex());
                        ids.add(message.getMsgId());

                        // hide the status of the other matching messages in this chat group
                        RealmResults hidden = realm.where(RealmMessage.class).equalTo("chatGroupId", chatGroupId).notEqualTo("msgId", chatMessageId).notEqualTo("status", Integer.valueOf(AppConstants.MessageStatus.STATUS_HIDDEN.getIndex())).lessThan("created", message.getCreated()).findAll();
                        for (Object m :hidden) {
                            RealmMessage h = (RealmMessage) m;
                            h.setStatus(AppConstants.MessageStatus.STATUS_HIDDEN.getIndex());
                            ids.add(h.getMsgId());
                        }
                        events.add(new MessageStatusUpdated(chatGroupId, new ArrayList<>(ids)));
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
                for (MessageStatusUpdated event : events) {
                    EventBus.getDefault().post(event);
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
            }
        });
    }

    /**
     * Handles the server's ack of a message this client sent. It finds the local row by the cookie
     * (the local msgId), adopts the server text when it is non-empty, sets ACKED_BY_SERVER and
     * swaps in the server id. It then hides every other ACKED_BY_SERVER message from userId in the
     * group, so only the newest acknowledged message keeps that status. One MessageStatusUpdated
     * is posted after commit, with an empty id list when the cookie matched nothing.
     */
    public static void acknowledgeMessage(final MessageData data, final String cookie, final String userId) {
        final Realm realm = RealmManager.getInstance().getRealm();
        final ArrayList<String> ids = new ArrayList<>();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmMessage message = realm.where(RealmMessage.class).equalTo("msgId", cookie).findFirst();
                if (message != null && message.isValid()) {
                    // Copied into data because both the hiding query below and the event in
                    // onSuccess read the group from it.
                    data.setChatGroupId(message.getChatGroupId());
                    if (data.getMessage() != null && !data.getMessage().isEmpty()) {
                        message.setMsg(data.getMessage());
                    }
                    message.setStatus(AppConstants.MessageStatus.ACKED_BY_SERVER.getIndex());
                    // After the swap, lookups by server id (read receipts, the duplicate check in
                    // saveMessage) find this row, and the cookie no longer matches it.
                    message.setMsgId(data.getId());

                    ids.add(data.getId());

                    RealmResults<RealmMessage> hiddenResults = realm.where(RealmMessage.class)
                        .equalTo("chatGroupId", data.getChatGroupId())
                        .equalTo("senderId", userId)
                        .equalTo("status", Integer.valueOf(AppConstants.MessageStatus.ACKED_BY_SERVER.getIndex()))
                        .notEqualTo("msgId", data.getId())
                        .findAll();
                    // the results drop each message once its status changes, so the first one is always taken
                    int idx = 0;
                    while (hiddenResults.size() > 0) {
                        RealmMessage hidden = hiddenResults.get(idx);
                        if (hidden != null) {
                            Log.d(TAG, "Previous acked message: " + hidden.getMsg());
                            hidden.setStatus(AppConstants.MessageStatus.STATUS_HIDDEN.getIndex());
                            ids.add(hidden.getMsgId());
                        }
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
                EventBus.getDefault().post(new MessageStatusUpdated(data.getChatGroupId(), ids));
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Log.e(TAG, error.getMessage());
                realm.close();
            }
        });
    }

    /**
     * Marks the row whose msgId equals the cookie as UPLOAD_FAILED. The event is posted after
     * commit even when no row matched, in which case its id list is empty.
     */
    public static void markUploadFailed(final String chatGroupId, final String cookie) {
        final Realm realm = RealmManager.getInstance().getRealm();
        final ArrayList<String> ids = new ArrayList<>();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmMessage message = realm.where(RealmMessage.class).equalTo("msgId", cookie).findFirst();
                if (message != null && message.isValid()) {
                    message.setStatus(AppConstants.MessageStatus.UPLOAD_FAILED.getIndex());
                    ids.add(cookie);
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
                EventBus.getDefault().post(new MessageStatusUpdated(chatGroupId, ids));
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
            }
        });
    }

    /**
     * Copies the common fields and gives each conversion a fresh random localId. Only the extra
     * fields of the wire type are filled: coordinates for location, file metadata for media, and
     * the listing reference for reference messages. The type is computed last by getMessageType
     * with userId as the current user. Callers overwrite the status afterwards where needed.
     */
    private static RealmMessage toRealmMessage(MessageData message, String userId) {
        RealmMessage realmMessage = new RealmMessage();
        realmMessage.setLocalId(UUID.randomUUID().toString());
        realmMessage.setMsgId(message.getId());
        realmMessage.setChatGroupId(message.getChatGroupId());
        realmMessage.setCreated(message.getReceivedAt());
        realmMessage.setMsg(message.getMessage());
        realmMessage.setSenderId(message.getUserId());
        realmMessage.setStatus(message.getStatus());

        switch (message.getType()) {
            case LocationMessage:
                RealmLocation location = new RealmLocation();
                location.setLat(message.getLat());
                location.setLng(message.getLng());
                realmMessage.setLocation(location);
                break;
            case MediaMessage:
                realmMessage.setFilename(message.getFileName());
                realmMessage.setThumbnail(message.getThumbnail());
                realmMessage.setSha256(message.getSha256());
                realmMessage.setContentType(message.getContentType());
                break;
            case ReferenceMessage:
                RealmReference reference = new RealmReference();
                reference.setReferenceId(message.getReference().getListingId());
                reference.setReferenceType(message.getReference().getType());
                realmMessage.setReference(reference);
                realmMessage.setDescription(message.getDescription());
                realmMessage.setReferentType(message.getReferentType());
                break;
        }

        realmMessage.setType(getMessageType(message, userId));
        return realmMessage;
    }

    /**
     * Stores a placeholder the caller has built; saveMessage and removeTypingMessage later find it
     * by senderId and the TypingMessage type.
     */
    public static void addTypingMessage(final RealmMessage message) {
        final Realm realm = RealmManager.getInstance().getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(message);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "added typing message: " + message.getMsgId());

                realm.close();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Log.e(TAG, "error on saving or updating message" + error.getMessage());

                realm.close();
            }
        });
    }

    /**
     * Deletes only the first typing row found for the user; when none exists, the transaction
     * changes nothing.
     */
    public static void removeTypingMessage(final String userId) {
        final Realm realm = RealmManager.getInstance().getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmMessage message = realm.where(RealmMessage.class)
                    .equalTo("senderId", userId)
                    .equalTo("type", Integer.valueOf(AppConstants.ChatMessageType.TypingMessage.getIndex())).findFirst();

                if (message != null) {
                    message.deleteFromRealm();
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
            }
        });
    }

    /**
     * Results are bound to the instance realm and ordered oldest first; a group with no messages
     * gives empty results, not null.
     */
    public RealmResults<RealmMessage> getMessages(String chatGroupId) {
        return realm.where(RealmMessage.class).equalTo("chatGroupId", chatGroupId).sort("created", Sort.ASCENDING).findAll();
    }

    /**
     * last() throws IndexOutOfBoundsException on empty results, which is turned into a null return
     * for a group with no messages.
     */
    public RealmMessage getLatestMessage(String chatGroupId) {
        try {
            return realm.where(RealmMessage.class).equalTo("chatGroupId", chatGroupId).sort("created", Sort.ASCENDING).findAll().last();
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Returns the created date of the newest message that is not SENT, so pending outgoing
     * messages are ignored. It returns null when there is no such message. The date is read before
     * the realm is closed, and the realm is closed on both paths.
     */
    public static Date getLatestSentDate(String chatGroupId) {
        final Realm realm = RealmManager.getInstance().getRealm();
        try {
            RealmMessage message = realm.where(RealmMessage.class).equalTo("chatGroupId", chatGroupId).notEqualTo("status", Integer.valueOf(AppConstants.MessageStatus.SENT.getIndex())).sort("created", Sort.ASCENDING).findAll().last();
            Date date = message != null && message.isValid() ? message.getCreated() : null;
            realm.close();

            return date;
        } catch (IndexOutOfBoundsException e) {
            realm.close();
            return null;
        }
    }

    /**
     * After this, results obtained from getMessages and getLatestMessage can no longer be used.
     */
    public void close() {
        realm.close();
    }

}
