/*
 * Refreshes the auth token, then fetches the user's chat groups, passing 100, and keeps only
 * groups that have a last message. It stores those groups through ChatGroupRepository and then
 * requests each kept group's messages. Each message request carries the ISO-formatted date of that
 * group's latest locally stored message, or null when none is stored. Message responses are saved
 * on the main thread as they arrive. The group fetch and the message fetch each keep their own
 * disposable.
 */
package uk.co.taltevex.android.sync;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;

import uk.co.taltevex.android.data.repository.local.ChatGroupRepository;
import uk.co.taltevex.android.data.repository.local.ChatMessageRepository;
import uk.co.taltevex.android.data.repository.model.ChatGroupService;
import uk.co.taltevex.android.data.repository.model.chat.ChatGroupData;
import uk.co.taltevex.android.data.repository.model.chat.ChatGroups;
import uk.co.taltevex.android.data.repository.model.chat.messages.ChatGroupMessages;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;

public class ChatGroupsResync {

    private Context context;
    private Disposable disposable;
    private Disposable messagesDisposable;
    private ChatGroupService.ChatGroupApi chatGroupApi;

    public ChatGroupsResync(Context context) {
        this.context = context;
        // The API is created once per instance and shared by the group stage and the message
        // stage.
        chatGroupApi = new ChatGroupService().getChatGroupApi();
    }

    public void resync() {

        // andThen starts the group fetch only after refreshToken completes. A failed refresh skips
        // the fetch and reaches the error consumer.
        disposable = TokenManager.refreshToken(context)
                .andThen(chatGroupApi.getMyChatGroups(100))
                .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                new Consumer<ChatGroups>() {
                    @Override
                    public void accept(ChatGroups chatGroups) {

                        // A null response is skipped.
                        if (chatGroups != null) {

                            ArrayList<ChatGroupData> groups = new ArrayList<>();

                            // Add only chat groups with messages
                            for (ChatGroupData group : chatGroups.getData()) {
                                // Groups without a last message are left out of both saving and
                                // message sync.
                                if (group.getLastMessage() != null) {
                                    groups.add(group);
                                }
                            }

                            // When no group has a message, nothing is saved or synced.
                            if (!groups.isEmpty()) {
                                // Groups are saved before their message requests start.
                                saveGroups(groups);
                                syncMessages(groups);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("ReSyncChatGroups", throwable.getMessage());
                        throwable.printStackTrace();
                    }
                }
        );
    }

    private void saveGroups(ArrayList<ChatGroupData> groups) {
        ChatGroupRepository repository = new ChatGroupRepository(context);
        repository.saveChatGroups(groups);
    }

    public void syncMessages(ArrayList<ChatGroupData> groups) {

        // flatMap runs all group requests at once and merges their responses in arrival order, not
        // in group order.
        messagesDisposable = Observable.fromIterable(groups)
                .flatMap((Function<ChatGroupData, Observable<ChatGroupMessages>>) group -> {
                    // Because of subscribeOn(io), this stored-date lookup runs on an IO thread.
                    Date date = ChatMessageRepository.getLatestSentDate(
                            group.getId());
                    String latestDate = null;
                    // With no stored message, latestDate stays null and is passed as null.
                    if (date != null) {
                        latestDate = Helpers.formatIsoDate(date);
                    }
                    // toObservable converts the API result so flatMap can merge it.
                    return chatGroupApi.getChatGroupMessages(
                            group.getId(), latestDate, true).toObservable();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatGroupMessages>() {
                    @Override
                    public void accept(ChatGroupMessages chatGroupMessages)
                            throws Exception {
                        // Each response's messages are saved on the main thread as it arrives.
                        ChatMessageRepository.saveMessages(context,
                                chatGroupMessages.getData());
                    }
                }, new Consumer<Throwable>() {
                    // One failed group request ends the whole stream; it is logged, and the next
                    // resync asks for every group again.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // String.valueOf turns a null message into the text "null" before logging.
                        Log.e("ReSyncChatGroups", String.valueOf(throwable.getMessage()));
                        throwable.printStackTrace();
                    }
                });
    }
}
