package uk.co.taltevex.android.data.repository.local;

import android.content.Context;
import android.util.Log;

import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.taltevex.android.data.repository.model.chat.ChatGroupData;
import uk.co.taltevex.android.data.repository.model.chat.UserProfile;
import uk.co.taltevex.android.data.repository.model.events.CalculatedUnreadCount;
import uk.co.taltevex.android.data.repository.model.events.MyReadReceiptsUpdated;
import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;
import uk.co.taltevex.android.data.repository.model.realm.RealmMessage;
import uk.co.taltevex.android.data.repository.model.realm.RealmProfile;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveReadReceipt;
import uk.co.taltevex.android.data.repository.model.websocket.receive.Presence;
import uk.co.taltevex.android.utils.Helpers;

/**
 * Local store for chat groups, their profiles and read receipts. Some instance methods use the
 * realm taken in the constructor, while the static methods and several others take their own realm
 * from RealmManager and close it in their callbacks.
 */
public class ChatGroupRepository {

    private Context context;
    private Realm realm;

    public ChatGroupRepository(Context context) {
        this.context = context;
        realm = RealmManager.getInstance().getRealm();
    }

    /**
     * Returns null when no group has a partyB with this user id. Because the other participant is
     * always stored as partyB, this finds the chat with that user.
     */
    public String getChatGroupIdByPartyB(String partyBId) {
        RealmChatGroup chatGroup = realm.where(RealmChatGroup.class).equalTo("partyB.userId",partyBId).findFirst();
        if (chatGroup != null) {
            return chatGroup.getChatGroupId();
        }

        return null;
    }

    public RealmChatGroup getChatGroupById(String chatGroupId) {
        RealmChatGroup chatGroup = realm.where(RealmChatGroup.class).equalTo("chatGroupId",chatGroupId).findFirst();
        if (chatGroup != null) {
            return chatGroup;
        }

        return null;
    }

    /**
     * Each group is mapped against the current user's id, so partyB ends up as the other
     * participant. A group whose id is already stored is updated rather than added again.
     */
    public void saveChatGroups(final List<ChatGroupData> chatGroups) {
        final Realm realm = RealmManager.getInstance().getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmList<RealmChatGroup> realmChatGroups = new RealmList<>();
                // Read once for the whole batch instead of once per group.
                String userId = Helpers.getUserId(context);
                for (ChatGroupData chatGroup : chatGroups) {
                    realmChatGroups.add(toRealmChatGroup(chatGroup, realm, userId));
                }

                realm.copyToRealmOrUpdate(realmChatGroups);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();

                Log.d("ChatGroupRepo", "chat group saved: " + chatGroups.size());
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
                Log.e("ChatGroupRepo", "error saving multiple" + error.getMessage());
            }
        });
    }

    /**
     * Uses the constructor's realm and leaves it open. onSuccess is passed straight through, and
     * errors are only logged.
     */
    public void saveChatGroup(final ChatGroupData chatGroup, final Realm.Transaction.OnSuccess onSuccess) {

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(toRealmChatGroup(chatGroup, realm, Helpers.getUserId(context)));
            }
        }, onSuccess, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Log.e("ChatGroupRepo", "error" + error.getMessage());
            }
        });
    }

    public static void addReadReceipt(String chatGroupId, Date messageDate) {
        ArrayList<ChatReceiveReadReceipt> chatReadReceipts = new ArrayList<>();
        ChatReceiveReadReceipt chatReadReceipt = new ChatReceiveReadReceipt();
        chatReadReceipt.setChatGroupId(chatGroupId);
        chatReadReceipt.setTimeStamp(messageDate);
        chatReadReceipts.add(chatReadReceipt);
    }

    /**
     * Only groups that exist and are valid receive the new date. chatGroupIds lists just those
     * groups, so the MyReadReceiptsUpdated payload can be shorter than the input.
     */
    public static void markMessagesRead(final ArrayList<ChatReceiveReadReceipt> chatReadReceipts) {
        final ArrayList<String> chatGroupIds = new ArrayList<>();

        final Realm realm = RealmManager.getInstance().getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (ChatReceiveReadReceipt chatReadReceipt : chatReadReceipts) {
                    RealmChatGroup chatGroup = realm.where(RealmChatGroup.class).equalTo("chatGroupId", chatReadReceipt.getChatGroupId()).findFirst();
                    if (chatGroup != null && chatGroup.isManaged() && chatGroup.isValid()) {
                        chatGroup.setMyReadReceiptMsgDate(chatReadReceipt.getTimeStamp());
                        chatGroupIds.add(chatReadReceipt.getChatGroupId());
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
                // Created after the realm is closed, and never on the error path.
                org.greenrobot.eventbus.EventBus.getDefault().post(new MyReadReceiptsUpdated(chatGroupIds));
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
            }
        });
    }

    /**
     * Finds the group by id or creates it with that id, then overwrites its fields from chatGroup.
     * getVisibility(), getPartyB() and both profiles must not be null.
     */
    private static RealmChatGroup toRealmChatGroup(ChatGroupData chatGroup, Realm realm, String userId) {
        RealmChatGroup realmChatGroup = realm.where(RealmChatGroup.class).equalTo("chatGroupId", chatGroup.getId()).findFirst();
        if (realmChatGroup == null) {
            realmChatGroup = realm.createObject(RealmChatGroup.class, chatGroup.getId());
        }

        realmChatGroup.setClosed(chatGroup.getVisibility().getClosed());
        realmChatGroup.setType(chatGroup.getType());
        // With no incoming last message, the stored message text, message id and received time are
        // kept as they were.
        if (chatGroup.getLastMessage() != null) {
            realmChatGroup.setLastMessage(chatGroup.getLastMessage().getMessage());
            realmChatGroup.setLastMessageId(chatGroup.getLastMessage().getId());
            realmChatGroup.setLastReceived(chatGroup.getLastMessage().getReceivedAt());
        }

        // The other participant is always stored as partyB
        if (!chatGroup.getPartyB().equals(userId)) {
            RealmProfile partyB = toRealmProfile(chatGroup.getPartyBProfile(), realm);
            realmChatGroup.setChatName(Helpers.joinNames(chatGroup.getPartyBProfile().getFirstName(),chatGroup.getPartyBProfile().getLastName()));
            realmChatGroup.setPartyB(partyB);
        } else {
            // When partyB is the current user, partyA's profile is stored in the partyB slot and
            // its name becomes the chat name.
            RealmProfile partyA = toRealmProfile(chatGroup.getPartyAProfile(), realm);
            realmChatGroup.setChatName(Helpers.joinNames(chatGroup.getPartyAProfile().getFirstName(),chatGroup.getPartyAProfile().getLastName()));
            realmChatGroup.setPartyB(partyA);
        }

        return realmChatGroup;
    }

    /**
     * Creates or updates the profile keyed by userId. The online flag is not touched here;
     * updatePresence sets it.
     */
    private static RealmProfile toRealmProfile(UserProfile userProfile, Realm realm) {
        RealmProfile realmProfile = realm.where(RealmProfile.class).equalTo("userId", userProfile.getUserId()).findFirst();
        if (realmProfile == null) {
            realmProfile = realm.createObject(RealmProfile.class, userProfile.getUserId());
        }
        realmProfile.setFirstName(userProfile.getFirstName());
        realmProfile.setLastName(userProfile.getLastName());
        realmProfile.setAvatarUrl(userProfile.getAvatarUrl());
        realmProfile.setBannerUrl(userProfile.getBannerUrl());
        realmProfile.setLocation(userProfile.getLocation());
        realmProfile.setMemberSince(Helpers.formatLongDate(userProfile.getMemberSince()));
        return realmProfile;
    }

    /**
     * Lists only groups not closed, with the most recent lastReceived first.
     */
    public RealmResults<RealmChatGroup> getOpenChatGroups() {
        return realm.where(RealmChatGroup.class).equalTo("closed", false).findAll().sort("lastReceived", Sort.DESCENDING);
    }

    /**
     * Matches user ids ignoring case, unlike the exact match in getChatGroupIdByPartyB. The realm
     * is closed on both return paths.
     */
    public boolean hasChatWith(String partyBId) {
        final Realm realm = RealmManager.getInstance().getRealm();
        for (RealmChatGroup chatGroup : realm.where(RealmChatGroup.class).findAll()) {
            if (chatGroup.getPartyB() != null && partyBId.equalsIgnoreCase(chatGroup.getPartyB().getUserId())) {
                realm.close();
                return true;
            }
        }
        realm.close();
        return false;
    }

    /**
     * Counts open groups whose chosen message from the other participant is newer than the user's
     * read receipt. The total goes into a CalculatedUnreadCount after the realm is closed.
     */
    public static void countUnread(final Context context) {
        // A one-element array lets the anonymous callbacks change a count that the method holds as
        // final.
        final int[] unreadCount = {0};
        final Realm realm = RealmManager.getInstance().getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<RealmChatGroup> chatGroups = realm.where(RealmChatGroup.class).equalTo("closed", false).findAll();
                String userId = Helpers.getUserId(context);
                try {
                    for (RealmChatGroup chatGroup : chatGroups) {
                        RealmMessage lastMessage;

                        // Messages from the other participant only
                        lastMessage = realm.where(RealmMessage.class).equalTo("chatGroupId", chatGroup.getChatGroupId()).notEqualTo("senderId", userId).sort("created", Sort.ASCENDING).findAll().last();

                        if (lastMessage != null && lastMessage.isManaged() && lastMessage.isValid()) {
                            Date myReadReceiptMsgDate = chatGroup.getMyReadReceiptMsgDate();
                            // Unread means the receipt is strictly before the truncated creation
                            // time. For example, with a truncated time of 10:00:05, a receipt at
                            // 10:00:04 counts, while 10:00:05 or later does not.
                            if (myReadReceiptMsgDate != null && !myReadReceiptMsgDate.after(Helpers.truncateMillis(lastMessage.getCreated())) && !myReadReceiptMsgDate.equals(Helpers.truncateMillis(lastMessage.getCreated()))) {
                                unreadCount[0]++;
                            } else if (myReadReceiptMsgDate == null ) {
                                unreadCount[0]++;
                            }
                        }
                    }
                }
                catch (IndexOutOfBoundsException error) {
                    // Counting stops at this exception, and groups already counted are still
                    // reported.
                    Log.e("ChatGroupRepo", error.toString());
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
                org.greenrobot.eventbus.EventBus.getDefault().post(new CalculatedUnreadCount(unreadCount[0]));
            }
        });
    }

    /**
     * Marks the group closed rather than deleting it, so getOpenChatGroups and countUnread skip it
     * from then on.
     */
    public void hideChatGroup(final String chatGroupId) {
        final Realm realm = RealmManager.getInstance().getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmChatGroup chatGroup = realm.where(RealmChatGroup.class).equalTo("chatGroupId", chatGroupId).findFirst();
                chatGroup.setClosed(true);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();

                Log.d("ChatGroupRepo", "chat group hidden" + chatGroupId);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
                Log.e("ChatGroupRepo", "error" + error.getMessage());
            }
        });
    }

    /**
     * Online users are set to true, while offline and no-info users are both set to false. Ids
     * with no stored profile are skipped. An id that appears in more than one list ends with the
     * value from the later list.
     */
    public static void updatePresence(final Presence presence) {
        final Realm realm = RealmManager.getInstance().getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmProfile profile;
                for (String userId: presence.getOnline()) {
                    profile = realm.where(RealmProfile.class).equalTo("userId",userId).findFirst();
                    if (profile != null && profile.isValid()) {
                        profile.setOnline(true);
                    }
                }

                for (String userId: presence.getOffline()) {
                    profile = realm.where(RealmProfile.class).equalTo("userId",userId).findFirst();
                    if (profile != null && profile.isValid()) {
                        profile.setOnline(false);
                    }
                }

                for (String userId: presence.getNoInfo()) {
                    profile = realm.where(RealmProfile.class).equalTo("userId",userId).findFirst();
                    if (profile != null && profile.isValid()) {
                        profile.setOnline(false);
                    }
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
                Log.d("ChatGroupRepo", "presence info saved");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                realm.close();
                Log.e("ChatGroupRepo", "presence info could not be saved " + error.getMessage());
            }
        });
    }

    public void release() {
    }
}
