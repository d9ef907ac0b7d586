/*
 * Drives the chat group list screen: it fetches the user's chat groups over the REST API, saves
 * those that have a last message into the local Realm repository, and gives the view the open
 * groups read back from that repository. The constructor registers the presenter with the default
 * EventBus, and detach both unregisters it and disposes the request held at that moment. While it
 * is registered, a re-sync event starts a fresh fetch, and saved-message and presence events are
 * passed on to the view. Hiding a group first changes its visibility on the server; only then is
 * it hidden locally and a ChatUnsubscribe wrapped in a ClientEvent posted.
 */
package uk.co.taltevex.android.chat.presenter;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import uk.co.taltevex.android.data.repository.local.ChatGroupRepository;
import uk.co.taltevex.android.data.repository.model.ChatGroupService;
import uk.co.taltevex.android.data.repository.model.chat.ChatGroupData;
import uk.co.taltevex.android.data.repository.model.chat.ChatGroups;
import uk.co.taltevex.android.data.repository.model.events.ClientEvent;
import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSavedText;
import uk.co.taltevex.android.data.repository.model.websocket.receive.Presence;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncChatGroups;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatUnsubscribe;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.chat.chatgrouplist.ChatGroupListView;

public class ChatGroupListPresenterImpl implements ChatGroupListPresenter {

    /**
     * Holds the request started most recently by loadChatGroups or hideChatGroup; each call
     * overwrites it, and detach disposes whichever one it holds at that moment.
     */
    private io.reactivex.disposables.Disposable subscription;
    private ChatGroupService.ChatGroupApi chatGroupApi;
    private ChatGroupListView view;
    /**
     * Guards loadOnce; a non-null response in loadChatGroups sets it back to false, so once a
     * fetch has completed, the next loadOnce fetches again.
     */
    private boolean loaded=false;

    public ChatGroupListPresenterImpl(ChatGroupListView view) {
        this.view = view;
        // Pairs with the unregister in detach; the @Subscribe handlers below run on the main
        // thread, where the view may be touched.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void loadChatGroups() {

        chatGroupApi = new ChatGroupService().getChatGroupApi();
        // The fetch runs on the io scheduler and its result is handled on the main thread.
        subscription = chatGroupApi.getMyChatGroups(100)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ChatGroups>() {
                    @Override
                    public void accept(ChatGroups chatGroups) throws Exception {
                        if (chatGroups != null) {
                            ArrayList<ChatGroupData> groups = new ArrayList<>();
                            for (ChatGroupData chatGroupData : chatGroups.getData()) {
                                // Groups without a last message are dropped; for example, a
                                // response of three groups, one of which has no last message,
                                // saves two.
                                if (chatGroupData.getLastMessage() != null) {
                                    groups.add(chatGroupData);
                                }
                            }
                            // When no group passes the filter, nothing is saved and the view gets
                            // no callback.
                            if (!groups.isEmpty()) {
                                // Create and update chat groups
                                saveChatGroups(groups);
                                view.onChatGroupsCleared();
                            }
                            loaded = false; // Allow re-load
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures reach the view as the message string built by
                        // Helpers.getErrorMessage.
                        view.onChatGroupUpdated(Helpers.getErrorMessage(view.getContext(), throwable));
                    }
                });

    }

    @Override
    public void detach() {
        Helpers.disposeQuietly(subscription);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemMessageEvent(ReSyncChatGroups event) {
        // A re-sync event fetches unconditionally, without looking at the loaded flag.
        loadChatGroups();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageSavedEvent(ChatSavedText event) {
        view.onChatGroupRemoved(event.getChatGroupId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPresenceChangeEvent(Presence event) {
        view.onPresenceChanged(event);
    }

    private void saveChatGroups(ArrayList<ChatGroupData> groups) {
        // A new repository is built on each call from the view's context.
        ChatGroupRepository repository = new ChatGroupRepository(view.getContext());
        repository.saveChatGroups(groups);
    }

    @Override
    public RealmResults<RealmChatGroup> getChatGroups() {
        ChatGroupRepository repository = new ChatGroupRepository(view.getContext());
        return repository.getOpenChatGroups();
    }

    @Override
    public void hideChatGroup(final String chatGroupId) {
        chatGroupApi = new ChatGroupService().getChatGroupApi();
        // The request sends the current user's id with visibility given as the string "false".
        final HashMap<String, String> params = buildVisibilityParams(Helpers.getUserId(view.getContext()), "false");
        subscription = chatGroupApi.modifyChatGroupVisibility(chatGroupId, params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        ChatGroupRepository repository = new ChatGroupRepository(view.getContext());
                        // The local hide and the unsubscribe event happen only after the server
                        // accepts the change; on error, the local group is left as it was.
                        repository.hideChatGroup(chatGroupId);
                        ChatUnsubscribe chatUnsubscribe = new ChatUnsubscribe(chatGroupId);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ClientEvent(chatUnsubscribe));
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onChatGroupUpdated(Helpers.getErrorMessage(view.getContext(), throwable));
                    }
                });

    }

    private static HashMap<String, String> buildVisibilityParams(String userId, String visible) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("visible", visible);
        return params;
    }

    @Override
    public void loadOnce() {
        // The flag is set after the fetch starts, so a second call made before the callback resets
        // it does nothing.
        if (!loaded) {
            loadChatGroups();
            loaded = true;
        }
    }
}
