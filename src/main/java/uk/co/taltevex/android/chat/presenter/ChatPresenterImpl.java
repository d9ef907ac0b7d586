/*
 * Presenter for one chat conversation: it keeps the id of the open chat group, stores every
 * outgoing message in the local Realm repositories before posting it, and reacts to socket events
 * delivered on the main thread over the default EventBus. Opening a chat runs loadChatGroup, which
 * refreshes the token, fetches the group, saves it and then calls subscribeToChatGroup. The
 * matching subscription ack then triggers a read receipt, the message download and any pending
 * listing reference. Text, location, reference and typing messages are posted as ClientEvent
 * wrappers of the websocket send types, while media is first hashed, thumbnailed and uploaded.
 * attach and detach go in pairs, since detach releases the repositories that attach rebuilds.
 */
package uk.co.taltevex.android.chat.presenter;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import io.reactivex.Observable;
import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Response;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.local.ChatGroupRepository;
import uk.co.taltevex.android.data.repository.local.ChatMessageRepository;
import uk.co.taltevex.android.data.repository.model.ChatGroupService;
import uk.co.taltevex.android.data.repository.model.MediaUploadService;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.chat.ChatGroupResponse;
import uk.co.taltevex.android.data.repository.model.chat.messages.ChatGroupMessages;
import uk.co.taltevex.android.data.repository.model.chat.messages.MessageData;
import uk.co.taltevex.android.data.repository.model.chat.messages.Referent;
import uk.co.taltevex.android.data.repository.model.events.ClientEvent;
import uk.co.taltevex.android.data.repository.model.events.WebSocketConnectedEvent;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.notifications.Reference;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;
import uk.co.taltevex.android.data.repository.model.realm.RealmMessage;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveTyping;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSavedText;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendTextAck;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendTextNack;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSubscriptionAck;
import uk.co.taltevex.android.data.repository.model.websocket.receive.MessageStatusUpdated;
import uk.co.taltevex.android.data.repository.model.websocket.receive.Presence;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatSendLocation;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatSendMedia;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatSendReadReceipt;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatSendReference;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatSendText;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatSendTyping;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatSubscription;
import uk.co.taltevex.android.utils.AppConstants;
import uk.co.taltevex.android.utils.BitmapUtils;
import uk.co.taltevex.android.utils.CodePoints;
import uk.co.taltevex.android.utils.FileHasher;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.RandomStringGenerator;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.activities.chat.ChatView;

public class ChatPresenterImpl implements ChatPresenter {

    /**
     * Holds the group fetch started by loadChatGroup; detach disposes it.
     */
    private io.reactivex.disposables.Disposable subscription;
    /**
     * The running message download, kept apart from subscription so that detach can tell whether a
     * download was cut off.
     */
    private io.reactivex.disposables.Disposable messagesSubscription;
    private ChatView view;
    private ChatGroupRepository chatGroupRepository;
    private ChatMessageRepository messageRepository;
    private ChatGroupService.ChatGroupApi chatGroupApi;
    private MediaUploadService.MediaUploadApi mediaUploadApi;
    /**
     * Listing to send as a reference message once the subscription ack for the group arrives; it
     * is cleared after sending.
     */
    private Data referenceData;
    private String userId;
    /**
     * The open chat group, set by subscribeToChatGroup, selectChatGroup and resolveChatGroupId; it
     * addresses every outgoing message and filters incoming events.
     */
    private String chatGroupId;
    /**
     * Cached by loadMessages and used as the text of the typing placeholder.
     */
    private String chatName;
    /**
     * Cached by loadMessages from the group's party B and compared against presence lists.
     */
    private String partyBUserId;
    /**
     * Created on the first typing event and then reused, so that a pending placeholder removal can
     * be cancelled.
     */
    private Handler typingHandler;
    /**
     * True when detach disposed an unfinished message download; attach then restarts it.
     */
    private boolean messagesCancelled;

    public ChatPresenterImpl(ChatView chatView) {
        view = chatView;
        // attach runs before userId is read; it needs only the view's context, and
        // messagesCancelled is still false here, so no download starts.
        attach();
        userId = Helpers.getUserId(view.getContext());
    }

    @Override
    public void attach() {
        chatGroupRepository = new ChatGroupRepository(view.getContext());
        messageRepository = new ChatMessageRepository(view.getContext());
        // The check stops a second registration, which EventBus rejects with an exception, when
        // attach is called on a presenter that is already registered.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        if (messagesCancelled) {
            messagesCancelled = false;
            // Restarts the download for the group that was open when detach ran.
            loadMessages(chatGroupId);
        }
    }

    @Override
    public void detach() {
        Helpers.disposeQuietly(subscription);
        // Computed before the dispose call, because after disposing, isDisposed is true and the
        // flag would always come out false.
        messagesCancelled = (messagesSubscription != null) && !messagesSubscription.isDisposed();
        Helpers.disposeQuietly(messagesSubscription);
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        // The repositories are released here and rebuilt in attach, so no repository call may
        // happen between detach and the next attach.
        messageRepository.close();
        chatGroupRepository.release();
    }

    @Override
    public void loadChatGroup(final String chatGroupId, Data referenceData) {
        this.referenceData = referenceData;
        chatGroupApi = new ChatGroupService().getChatGroupApi();
        String userId = Helpers.getUserId(view.getContext());
        // The group request is made only after the token refresh completes; both run on io, and
        // the result is handled on the main thread.
        subscription = TokenManager.refreshToken(view.getContext())
                .andThen(chatGroupApi.getChatGroupRequest(Helpers.buildPartyParams(userId, chatGroupId)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ChatGroupResponse>() {
                    @Override
                    public void accept(final ChatGroupResponse response) {
                        // A null response is ignored without telling the view.
                        if (response != null) {
                            // The view callback and the subscription run only in the save's
                            // success callback, so the group is stored before the ack can lead to
                            // loadMessages looking it up.
                            chatGroupRepository.saveChatGroup(response.getData(), new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {
                                    view.onChatGroupLoaded(response);
                                    subscribeToChatGroup(response.getData().getId());
                                }
                            });
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                    }
                });

    }

    @SuppressLint("SimpleDateFormat")
    public void loadMessages(final String chatGroupId) {

        // The name and party B's user id are cached only while the stored group and its party B
        // are valid Realm objects; otherwise the earlier values stay.
        RealmChatGroup chatGroup = findChatGroup(chatGroupId);
        if ((chatGroup != null) && chatGroup.isValid()) {
            chatName = chatGroup.getChatName();
            if ((chatGroup.getPartyB() != null) && chatGroup.getPartyB().isValid()) {
                partyBUserId = chatGroup.getPartyB().getUserId();
            }
        }
        String receiptDate = null;
        // The newest sent date, formatted as ISO, goes into the message request; when no date is
        // stored, the parameter is null.
        if (ChatMessageRepository.getLatestSentDate(chatGroupId) != null) {
            receiptDate = Helpers.formatIsoDate(ChatMessageRepository.getLatestSentDate(chatGroupId));
        }
        chatGroupApi = new ChatGroupService().getChatGroupApi();
        messagesSubscription = TokenManager.refreshToken(view.getContext())
                .andThen(chatGroupApi.getChatGroupMessages(chatGroupId, receiptDate, true))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ChatGroupMessages>() {
                    @Override
                    public void accept(ChatGroupMessages response) {
                        if (response != null) {
                            ChatMessageRepository.saveMessages(view.getContext(), response.getData());
                            // Only a non-empty page updates the read receipt, taking the first
                            // element's receivedAt as the newest date; the messages are saved even
                            // when the list is empty.
                            if (!response.getData().isEmpty()) {
                                Date maxDate = response.getData().get(0).getReceivedAt();
                                ChatGroupRepository.addReadReceipt(chatGroupId, maxDate);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                    }
                });
    }

    @Override
    public void subscribeToChatGroup(String chatGroupId) {
        // The id is set first, so the read receipt targets this group and onSubAck accepts the ack
        // that follows.
        this.chatGroupId = chatGroupId;
        sendReadReceipt();
        ChatSubscription sub = new ChatSubscription();
        // The subscription carries the JWT read from the HTTP client's cookie jar.
        sub.setChatGroupJWT(OKHTTPClient.getJwtFromCookieJar());
        sub.setChatGroupId(chatGroupId);
        org.greenrobot.eventbus.EventBus.getDefault().post(new ClientEvent(sub));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubAck(ChatSubscriptionAck ack) {
        if (ack.getChatGroupId().equals(chatGroupId)) { // Only handle the ack for the current chat group
            sendReadReceipt();
            loadMessages(ack.getChatGroupId());
            if (referenceData != null) {
                // The pending listing is sent once and then cleared, so a later ack, such as one
                // after a resubscription from onChatNack, does not send it again.
                sendReference(new Reference(ReferenceType.ListingReference, referenceData.getId()),
                        new Referent(referenceData.getType(), referenceData.getDescription()));
                referenceData = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketConnected(WebSocketConnectedEvent event) {
        // Each new socket connection sends a read receipt for the current group.
        sendReadReceipt();
    }

    /**
     * Fills the fields every outgoing message shares: the cookie as local id, the open group, the
     * cached userId, SENT status and the current GMT time; sendReference starts from it.
     */
    private MessageData buildMessage(String cookie) {
        MessageData messageData = new MessageData();
        messageData.setId(cookie);
        messageData.setChatGroupId(chatGroupId);
        messageData.setUserId(userId);
        messageData.setStatus(AppConstants.MessageStatus.SENT.getValue());
        messageData.setReceivedAt(Helpers.nowGmt());
        return messageData;
    }

    @Override
    public void sendText(final String message) {
        // One random value serves as the local message id, the key passed to view.addMessage and
        // the outgoing cookie.
        final String chatMessageGuid = newCookie();

        MessageData messageData = new MessageData();
        messageData.setId(chatMessageGuid);
        messageData.setChatGroupId(chatGroupId);
        messageData.setUserId(userId);
        messageData.setMessage(message);
        messageData.setType(MessageData.Type.ChatMessage);
        messageData.setStatus(AppConstants.MessageStatus.SENT.getValue());
        messageData.setReceivedAt(Helpers.nowGmt());
        // The message is stored and shown before the send event is posted, so it appears at once
        // with SENT status.
        messageRepository.storeMessage(messageData);
        view.addMessage(chatMessageGuid);
        ChatSendText chatSendText = new ChatSendText();
        chatSendText.setChatGroupId(chatGroupId);
        chatSendText.setText(message);
        chatSendText.setCookie(chatMessageGuid);
        org.greenrobot.eventbus.EventBus.getDefault().post(new ClientEvent(chatSendText));
        // The sticker check also runs on the user's own outgoing text.
        showReaction(message);

    }

    private String newCookie() {
        // A new generator on each call yields a 32-character random string.
        RandomStringGenerator generator = new RandomStringGenerator(32);
        return generator.nextString();
    }

    @Override
    public void sendLocation(final Location location) {
        String chatMessageGuid = newCookie();
        MessageData messageData = new MessageData();
        messageData.setChatGroupId(chatGroupId);
        messageData.setUserId(Helpers.getUserId(view.getContext()));
        // An optional description is read from the location extras under the key DATA; when
        // present, it becomes both the message text and the location name.
        String desc = location.getExtras() != null ? location.getExtras().getString("DATA") : null;
        if (desc != null) {
            messageData.setMessage(desc);
        }
        messageData.setType(MessageData.Type.LocationMessage);
        messageData.setLat(location.getLatitude());
        messageData.setLng(location.getLongitude());
        messageData.setId(chatMessageGuid);
        messageData.setStatus(AppConstants.MessageStatus.SENT.getValue());
        messageData.setReceivedAt(Helpers.nowGmt());
        messageRepository.storeMessage(messageData);
        view.addMessage(chatMessageGuid);
        ChatSendLocation chatSendLocation = new ChatSendLocation();
        chatSendLocation.setChatGroupId(chatGroupId);
        chatSendLocation.setLat(location.getLatitude());
        chatSendLocation.setLng(location.getLongitude());
        if (desc != null) {
            chatSendLocation.setName(desc);
        }
        chatSendLocation.setCookie(chatMessageGuid);
        org.greenrobot.eventbus.EventBus.getDefault().post(new ClientEvent(chatSendLocation));
    }

    @Override
    public void sendReference(Reference msgReference, Referent listingReference) {
        String chatMessageGuid = newCookie();
        MessageData messageData = buildMessage(chatMessageGuid);
        messageData.setType(MessageData.Type.ReferenceMessage);
        messageData.setReference(msgReference);
        // The referent's listing type is stored by its enum name.
        messageData.setReferentType(listingReference.getListingType().name());
        messageData.setDescription(listingReference.getListingDescription());
        messageRepository.storeMessage(messageData);
        view.addMessage(chatMessageGuid);
        ChatSendReference sendReference = new ChatSendReference();
        sendReference.setChatGroupId(chatGroupId);
        sendReference.setReference(msgReference);
        sendReference.setCookie(chatMessageGuid);
        org.greenrobot.eventbus.EventBus.getDefault().post(new ClientEvent(sendReference));
    }

    @Override
    public void sendMedia(final String fileName) {
        // A 32-character random id, made the same way newCookie makes one.
        final String messageId = new RandomStringGenerator(32).nextString();
        // The file is looked up by name in the app's private files directory; resendMedia builds
        // the same path.
        final File file = new File(view.getContext().getFilesDir() + File.separator + fileName);
        // The hash and the thumbnail decode both run on the io scheduler.
        Observable.fromCallable(new java.util.concurrent.Callable<String[]>() {
                    @Override
                    public String[] call() {
                        // Hashing and thumbnail decoding happen together off the main thread;
                        // index 0 holds the SHA-256 hex and index 1 the thumbnail string, as read
                        // back below.
                        return new String[]{FileHasher.sha256Hex(file), BitmapUtils.decodeScaledFile(file, 100)};
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String[]>() {
                    @Override
                    public void accept(String[] result) {
                        final String sha256 = result[0];
                        String bitmap = result[1];
                        MessageData messageData = new MessageData();
                        messageData.setId(messageId);
                        messageData.setChatGroupId(chatGroupId);
                        messageData.setUserId(Helpers.getUserId(view.getContext()));
                        messageData.setMessage("MEDIA");
                        messageData.setFileName(fileName);
                        messageData.setSha256(sha256);
                        messageData.setThumbnail(bitmap);
                        messageData.setType(MessageData.Type.MediaMessage);
                        messageData.setStatus(AppConstants.MessageStatus.SENT.getValue());
                        messageData.setReceivedAt(Helpers.nowGmt());
                        messageData.setContentType("image/jpeg");
                        // The message is stored with the fixed text MEDIA and type image/jpeg
                        // before the upload starts, so the view shows it at once.
                        messageRepository.storeMessage(messageData);
                        view.addMessage(messageId);
                        uploadMediaFile(file, sha256, messageId, bitmap, chatGroupId);
                    }
                });

    }

    @Override
    public void resendMessage(RealmMessage message) {
        // Only party A media, location and text types are handled; any other type index falls
        // through the switch and nothing is resent.
        switch (AppConstants.ChatMessageType.fromIndex(message.getType())) {
            case PartyAMediaMessage:
                // Media goes through the upload again, using the stored file name, hash and
                // thumbnail.
                resendMedia(message.getFilename(), message.getSha256(), message.getMsgId(), message.getThumbnail(), message.getChatGroupId());
                break;
            case PartyALocationMessage:
            case PartyAMessage:
                // Location and text messages are handed to the repository's resend for
                // unacknowledged messages.
                ChatMessageRepository.resendUnackedMessage(message.getChatGroupId(), message.getMsgId());
                break;
        }
    }

    public void resendMedia(String fileName, String sha256, String msgId, String thumbnail, String chatGroupId) {
        File file = new File(view.getContext().getFilesDir() + File.separator + fileName);
        uploadMediaFile(file, sha256, msgId, thumbnail, chatGroupId);
    }

    private void uploadMediaFile(final File file, final String sha256, final String messageId, final String thumbnail, final String chatGroupId) {
        mediaUploadApi = new MediaUploadService().getMediaUploadApi();
        // The whole file is sent as an image/jpeg body, along with its hash.
        RequestBody fileBody = RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), file);
        // The upload waits for the token refresh, runs on a new thread, and its result is handled
        // on the main thread.
        TokenManager.refreshToken(this.view.getContext())
                .andThen(mediaUploadApi.upload(fileBody, sha256))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(Response<ResponseBody> response) throws Exception {
                        // This is the request body that was sent, so the content type and length
                        // put into ChatSendMedia describe the uploaded file, not the response.
                        RequestBody rb = response.raw().request().body();
                        // The media message is posted only when response.code() is 200 or 201 and rb
                        // is non-null. Every other result marks the local message as failed.
                        if (((response.code() == 200) || (response.code() == 201)) && (rb != null)) {
                            ChatSendMedia sendMedia = new ChatSendMedia();
                            sendMedia.setChatGroupId(chatGroupId);
                            sendMedia.setSha256(sha256);
                            sendMedia.setContentType(rb.contentType().toString());
                            try {
                                // contentLength can throw IOException, which is why this block
                                // sits in the try; the length is cast to int.
                                sendMedia.setContentLength((int) rb.contentLength());
                                sendMedia.setCookie(messageId);
                                sendMedia.setThumbnail(thumbnail);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new ClientEvent(sendMedia));
                            } catch (IOException e) {
                                e.printStackTrace();

                            }
                        } else {
                            Log.d("ChatPresenter", sha256);
                            ChatMessageRepository.markUploadFailed(chatGroupId, messageId);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("ChatPresenter", sha256);
                        throwable.printStackTrace();
                        // Network and token errors mark the message failed in the same way as a
                        // rejected status code.
                        ChatMessageRepository.markUploadFailed(chatGroupId, messageId);
                    }
                });
    }

    @Override
    public void sendTyping() {
        ChatSendTyping typing = new ChatSendTyping();
        typing.setChatGroupId(chatGroupId);
        // Unlike the message senders, this stores nothing locally; only the event is posted.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ClientEvent(typing));
    }

    @SuppressLint("SimpleDateFormat")
    public void sendReadReceipt() {
        // The local read receipt is recorded at the current GMT time before the receipt event is
        // posted.
        ChatGroupRepository.addReadReceipt(chatGroupId, Helpers.nowGmt());
        ChatSendReadReceipt sendReadReceipt = new ChatSendReadReceipt();
        sendReadReceipt.setChatGroupId(chatGroupId);
        org.greenrobot.eventbus.EventBus.getDefault().post(new ClientEvent(sendReadReceipt));
    }

    @Override
    public boolean isChatGroupMissing(String chatGroupId) {
        // True when the repository holds no chat for this id.
        return (!(chatGroupRepository.hasChatWith(chatGroupId)));
    }

    @Override
    public void selectChatGroup(String chatGroupId) {
        // The open group is set before its messages are read, so later sends and event filters use
        // it.
        this.chatGroupId = chatGroupId;
        RealmChatGroup chatGroup = findChatGroup(chatGroupId);
        view.showChatGroup(chatGroup, messageRepository.getMessages(chatGroupId));
    }

    @Override
    public String resolveChatGroupId(String partyBId) {
        // Besides returning the id found for the other party, this makes that id the open
        // chatGroupId.
        chatGroupId = chatGroupRepository.getChatGroupIdByPartyB(partyBId);
        return chatGroupId;
    }

    @Override
    public RealmChatGroup findChatGroup(String chatGroupId) {
        return chatGroupRepository.getChatGroupById(chatGroupId);
    }

    //Events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatAck(ChatSendTextAck ack) {
        // The ack's timestamp is recorded as the read receipt of the open group, not of a group
        // taken from the ack.
        ChatGroupRepository.addReadReceipt(chatGroupId, ack.getTimeStamp());
        Log.d("ChatPresenter", "SendTextAck: " + ack.getChatMessageId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatNack(ChatSendTextNack nack) {
        // Only code 403 together with the reason Not Subscribed resubscribes the open group; other
        // nacks are only logged.
        if (nack.getCode().equals("403") && nack.getReason().equals("Not Subscribed")) {
            this.subscribeToChatGroup(chatGroupId);
        }
        Log.d("ChatPresenter", "SendTextNack: " + nack.getReason());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypingEvent(ChatReceiveTyping event) {
        Log.d("ChatPresenter", "Received typing message: " + event.getUserId());
        // Ignore own typing messages sent and messages from other chat groups
        if (!Helpers.getToken(this.view.getContext()).getData().getProfile().getPublic().getUserId().equals(event.getUserId())) {
            // Events from other groups are skipped; the user's own events were already skipped by
            // comparing against the user id in the stored token.
            if (event.getChatGroupId().equals(chatGroupId)) {
                final RealmMessage message = new RealmMessage();
                // Every placeholder carries the fixed ids "1" and the cached chat name as its
                // text.
                message.setLocalId("1");
                message.setMsgId("1");
                message.setType(AppConstants.ChatMessageType.TypingMessage.getIndex());
                message.setSenderId(event.getUserId());
                message.setCreated(new Date());
                message.setMsg(chatName);
                message.setChatGroupId(event.getChatGroupId());
                // Add the new message to the table
                ChatMessageRepository.addTypingMessage(message);
                final String messageId = "typing";
                // Create a handler
                if (typingHandler == null) {
                    typingHandler = new Handler();
                }
                final Handler handler = typingHandler;
                // Create a runnable
                Runnable runnable = new Runnable() {
                    public void run() {
                        // The placeholder is removed by its sender's id.
                        ChatMessageRepository.removeTypingMessage(message.getSenderId());
                    }
                };
                // Remove the typing message again after twenty seconds
                view.updateMessage(messageId);
                // Pending removals are cancelled before a new one is queued, so each event
                // restarts the 20000 ms timer; events at 0 s and 15 s remove the placeholder at 35
                // s.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, 20000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageSavedEvent(ChatSavedText event) {
        Log.d("ChatPresenter", "Message was saved : " + event.getText());

        // Events for other groups are ignored.
        if (event.getChatGroupId().equals(chatGroupId)) {
            // The current user's messages go to view.addMessage and everyone else's go to
            // view.updateMessage.
            if (Helpers.isCurrentUser(view.getContext(), event.getUserId())) {
                view.addMessage(event.getChatMessageId());
            } else {
                view.updateMessage(event.getChatMessageId());
            }
            // Each saved message in the open group also sends a read receipt and runs the sticker
            // check.
            sendReadReceipt();
            showReaction(event.getText());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMessageStatusUpdated(MessageStatusUpdated event) {
        view.updateMessageStatuses(event.getMessageIdList());

    }

    private void showReaction(String message) {
        if (message != null) {
            // The victory sticker matches U+270C alone, the same character built from its code
            // point, or U+270C followed by variation selector U+FE0F; failing that, a fixed
            // keyword in lower or capitalised form shows the other sticker, and null text shows
            // nothing.
            if (message.equals("\u270c") ||
                    message.equals(CodePoints.codePointToString(0x270c)) ||
                    message.equals("\u270c\ufe0f")) {
                view.showSticker(R.drawable.victory);
            } else if (message.contains("twickets") || message.contains("Twickets")) {
                view.showSticker(R.drawable.ill);
            }
        }
    }

    /**
     * Updates the other party's online state when their presence changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public Boolean onPresenceChangeEvent(Presence event) {
        // The online list is checked first, so party B listed as both online and offline shows as
        // online; with online [a], offline [a] and partyBUserId a, the result is true.
        for (String userId : event.getOnline()) {
            if (userId.equals(partyBUserId)) {
                view.setPartyBOnline(true);
                return true;
            }
        }
        for (String userId : event.getOffline()) {
            if (userId.equals(partyBUserId)) {
                view.setPartyBOnline(false);
                return false;
            }
        }
        // Null means party B was in neither list and the view is left as it was; before
        // loadMessages caches partyBUserId, no id can match, so this is the result.
        return null;
    }
}
