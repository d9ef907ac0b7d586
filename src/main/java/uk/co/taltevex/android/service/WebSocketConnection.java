/*
 * Android Service that, while the app is in the foreground, keeps the chat WebSocket up and routes
 * traffic between it and the local repositories over the EventBus. onStartCommand and foreground
 * transitions start a connectivity observer; each connectivity change calls ensureConnected, which
 * fetches a token, starts WebSocketClient and schedules a refresh at 75% of the token lifetime.
 * Outgoing ClientEvents are serialized and sent. Incoming ServerEvents are parsed into typed
 * objects and posted again, and the typed handlers save messages, acks, read receipts, presence
 * and notifications or start resyncs. Going to the background stops the service, and onDestroy
 * disconnects and cancels pending work.
 */
package uk.co.taltevex.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.common.primitives.Ints;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.sync.AlertsResync;
import uk.co.taltevex.android.sync.ChatGroupsResync;
import uk.co.taltevex.android.sync.ProfileResync;
import uk.co.taltevex.android.data.repository.local.ChatGroupRepository;
import uk.co.taltevex.android.data.repository.local.ChatMessageRepository;
import uk.co.taltevex.android.data.repository.local.NotificationRepository;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.chat.messages.MessageData;
import uk.co.taltevex.android.data.repository.model.events.ClientEvent;
import uk.co.taltevex.android.data.repository.model.events.ServerEvent;
import uk.co.taltevex.android.data.repository.model.events.UnAuthEvent;
import uk.co.taltevex.android.data.repository.model.events.WebSocketConnectedEvent;
import uk.co.taltevex.android.data.repository.model.notifications.NotificationData;
import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;
import uk.co.taltevex.android.data.repository.model.websocket.ClientEventToJsonFactory;
import uk.co.taltevex.android.data.repository.model.websocket.ServerEventToPOJO;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveLocation;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveMedia;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveReadReceipt;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveReference;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveSystem;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveText;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatReceiveUnknownMessage;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendMessageAck;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSendTextAck;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSubscriptionAck;
import uk.co.taltevex.android.data.repository.model.websocket.receive.Presence;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncAlerts;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncChatGroups;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncProfile;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ReSyncToken;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatSubscription;
import uk.co.taltevex.android.utils.AppConstants;
import uk.co.taltevex.android.utils.AppForegroundMonitor;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;

public class WebSocketConnection extends Service {

    /**
     * Cached by getOwnUserId() and overwritten by onTokenFetched() once a new token is in place.
     */
    private String userId;
    /**
     * Set from getBaseContext() in onStartCommand and again in onTokenFetched; the repository,
     * resync and toast calls read it.
     */
    private Context context;

    private io.reactivex.disposables.Disposable connectivityDisposable;
    private io.reactivex.disposables.Disposable tokenRefreshDisposable;

    private Toast toast;

    /**
     * Time of the last token refresh triggered by an UnAuthEvent; null until the first one.
     */
    private Date lastUnAuthTime;

    /**
     * Registered in onCreate and removed in onDestroy; foreground re-arms the network observer,
     * background ends the service.
     */
    private AppForegroundMonitor.ForegroundListener foregroundListener = new AppForegroundMonitor.ForegroundListener() {

        @Override
        public void onBecameForeground() {
            Log.d("WebSocketConnection", "BECAME FOREGROUND");
            observeNetwork();
        }

        @Override
        public void onBecameBackground() {
            Log.d("WebSocketConnection", "BECAME BACKGROUND");
            // stopSelf leads to onDestroy, which closes the socket.
            stopSelf();
        }
    };

    /**
     * A null result is not cached, so the next call asks Helpers again.
     */
    private String getOwnUserId() {
        if (userId != null) return userId;
        userId = Helpers.getUserId(context);
        return userId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("WebSocketConnection", "ChatService Started");

        context = getBaseContext();
        observeNetwork();
        // The system does not recreate the service after killing it; it runs again only when
        // started explicitly.
        return START_NOT_STICKY;
    }

    /**
     * ASYNC mode keeps the socket write off the posting thread; the JSON string comes from
     * ClientEventToJsonFactory, and WebSocketClient must already have created its socket.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onClientEvent(ClientEvent event) {
        WebSocketClient.send(ClientEventToJsonFactory.getMessage(event.getMessageObject()));
        // The outgoing payload may carry a chat group token, so it is not logged
        Log.d("WebSocketConnection", "ChatService received a client request");
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onServerEvent(ServerEvent event) {

        // Gson's getAsJsonObject throws unless the payload is a JSON object, so only object
        // messages reach the mapping below.
        JsonObject jsonObj = new JsonParser().parse(event.getMessage()).getAsJsonObject();
        if (jsonObj != null) {

            // The typed object posted next reaches the @Subscribe handler in this class whose
            // parameter matches its runtime type; a null mapping drops the message.
            Object message = ServerEventToPOJO.getMessage(jsonObj);
            if (message != null) {
                EventBus.getDefault().post(message);
                // Each NotificationData raises the stored count by one, besides being saved in
                // onNotificationEvent.
                if (message instanceof NotificationData) {
                    Helpers.setNotificationCount(this, (Helpers.getNotificationCount(this) + 1));
                }
            }
        }

        Log.d("WebSocketConnection", "ChatService received a websocket message" + event.getMessage());
    }

    /**
     * On every new connection, each open chat group is subscribed again with the cookie jar's JWT;
     * every posted ClientEvent is sent through onClientEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketConnectedEvent(WebSocketConnectedEvent event) {

        Log.d("WebSocketConnection", "socket connected event. subscribing...");
        ChatGroupRepository chatGroupRepository = new ChatGroupRepository(context);
        RealmResults<RealmChatGroup> realmChatGroups = chatGroupRepository.getOpenChatGroups();
        if (!realmChatGroups.isEmpty()) {
            for (RealmChatGroup realmChatGroup : realmChatGroups) {
                ChatSubscription chatSubscription = new ChatSubscription();
                chatSubscription.setChatGroupJWT(OKHTTPClient.getJwtFromCookieJar());
                chatSubscription.setChatGroupId(realmChatGroup.getChatGroupId());
                EventBus.getDefault().post(new ClientEvent(chatSubscription));
            }
        }

        // Released only after the loop, since the results are read from this repository.
        chatGroupRepository.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotificationData notificationData) {
        Log.d("WebSocketConnection", "Notification received");
        NotificationRepository.save(notificationData);
    }

    /**
     * Once the server acknowledges a group subscription, the pending outgoing messages of that
     * group are sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendUnackedMessages(ChatSubscriptionAck chatSubscriptionAck) {
        Log.d("WebSocketConnection", "CHAT SUBACK getUnackedMessages" + chatSubscriptionAck.getChatGroupId());
        ChatMessageRepository.sendPendingMessages(chatSubscriptionAck.getChatGroupId());
    }

    /**
     * Builds the acknowledged message from the server's id and timestamp under the own user id; a
     * text ack adds its text only when it is non-empty, and the ack's cookie goes with it to
     * acknowledgeMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAck(ChatSendMessageAck chatSendObject) {

        MessageData messageData = new MessageData();
        messageData.setId(chatSendObject.getChatMessageId());
        messageData.setReceivedAt(chatSendObject.getTimeStamp());
        messageData.setUserId(getOwnUserId());

        if (chatSendObject instanceof ChatSendTextAck) {
            ChatSendTextAck textMessage = (ChatSendTextAck) chatSendObject;
            if (textMessage.getText() != null && !textMessage.getText().isEmpty()) {
                messageData.setMessage(textMessage.getText());
            }
        }
        ChatMessageRepository.acknowledgeMessage(messageData, chatSendObject.getCookie(), getOwnUserId());
        Log.d("WebSocketConnection", chatSendObject.getType() + ": " + chatSendObject.getChatMessageId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatReceiveText event) {
        Log.d("WebSocketConnection", "Received message: " + event.getText());

        MessageData msg = new MessageData(event);
        msg.setMessage(event.getText());
        // Own messages echoed back are stored as acknowledged by the server, everyone else's as
        // read.
        msg.setStatus(getMessageStatus(event.getUserId()));
        msg.setType(MessageData.Type.ChatMessage);
        ChatMessageRepository.saveMessage(context, msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnknownMessageEvent(ChatReceiveUnknownMessage event) {
        Log.d("WebSocketConnection", "Received UNKNOWN message:");

        MessageData msg = new MessageData(event);
        msg.setStatus(getMessageStatus(event.getUserId()));
        msg.setType(MessageData.Type.UNKNOWN);
        ChatMessageRepository.saveMessage(context, msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaMessageEvent(ChatReceiveMedia event) {

        Log.d("WebSocketConnection", "Received message: " + event.getChatMessageId());
        MessageData msg = new MessageData(event);
        msg.setStatus(getMessageStatus(event.getUserId()));
        msg.setThumbnail(event.getThumbnail());
        msg.setContentType(event.getContentType());
        msg.setType(MessageData.Type.MediaMessage);
        msg.setSha256(event.getSha256());
        ChatMessageRepository.saveMessage(context, msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReferenceMessageEvent(ChatReceiveReference event) {

        Log.d("WebSocketConnection", "Received reference: " + event.getChatMessageId());
        MessageData msg = new MessageData(event);
        msg.setStatus(getMessageStatus(event.getUserId()));
        msg.setReference(event.getReference());
        msg.setType(MessageData.Type.ReferenceMessage);

        // Only listing references get a referent type and description; other reference types are
        // saved with the reference alone.
        switch (event.getReference().getTypeEnum()) {
            case ListingReference:
                msg.setReferentType(event.getReferentType());
                msg.setDescription(event.getDescription());
                break;
        }
        ChatMessageRepository.saveMessage(context, msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationMessageEvent(ChatReceiveLocation event) {

        Log.d("WebSocketConnection", "Received location message: " + event.getName());
        MessageData msg = new MessageData(event);
        msg.setMessage(event.getName());
        msg.setStatus(getMessageStatus(event.getUserId()));

        msg.setLng(event.getLng());
        msg.setLat(event.getLat());

        msg.setType(MessageData.Type.LocationMessage);
        ChatMessageRepository.saveMessage(context, msg);
    }

    /**
     * System messages have no author, so the fields are copied one by one and the user id is set
     * to the fixed "SYSTEM" marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemMessageEvent(ChatReceiveSystem chatReceiveSystem) {

        Log.d("WebSocketConnection", "Received system message: " + chatReceiveSystem.getCode());

        MessageData msg = new MessageData();

        msg.setId(chatReceiveSystem.getChatMessageId());
        msg.setChatGroupId(chatReceiveSystem.getChatGroupId());
        msg.setReceivedAt(chatReceiveSystem.getTimeStamp());
        msg.setCode(chatReceiveSystem.getCode());
        msg.setMessage(buildSystemMessage(chatReceiveSystem.getCode(),
                chatReceiveSystem.getMessage(),
                chatReceiveSystem.getAmount(),
                chatReceiveSystem.getCurrencyCode(), context));

        msg.setUserId("SYSTEM");
        msg.setType(MessageData.Type.SystemMessage);
        ChatMessageRepository.saveMessage(context, msg);
    }

    /**
     * Returns a status index: the own id gives ACKED_BY_SERVER, any other id, null included, gives
     * READ.
     */
    public int getMessageStatus(String userId) {
        if (getOwnUserId().equals(userId)) {
            return AppConstants.MessageStatus.ACKED_BY_SERVER.getIndex();
        } else {
            return AppConstants.MessageStatus.READ.getIndex();
        }
    }

    /**
     * Codes 0 and 1 return the server text; 10, 11, 13 and 14 fill a string resource with amount
     * then currency; 12 and 20 to 23 return a fixed resource; any other code returns the server
     * text or "" when it is null. checkedCast throws for codes outside the int range, and a null
     * code fails on unboxing.
     */
    @Deprecated
    private static String buildSystemMessage(Long code, String systemMessage, String amount, String currency, Context context) {

        switch (Ints.checkedCast(code)) {

            case 0:
            case 1:
                return systemMessage;

            case 10:
                return String.format(context.getString(R.string.system_message_10), amount, currency);

            case 11:
                return String.format(context.getString(R.string.system_message_11), amount, currency);

            case 12:
                return context.getString(R.string.system_message_12);

            case 13:
                return String.format(context.getString(R.string.system_message_13), amount, currency);

            case 14:
                return String.format(context.getString(R.string.system_message_14), amount, currency);

            case 20:
                return context.getString(R.string.system_message_20);

            case 21:
                return context.getString(R.string.system_message_21);

            case 22:
                return context.getString(R.string.system_message_22);

            case 23:
                return context.getString(R.string.system_message_23);

            default:
                return systemMessage != null ? systemMessage : "";
        }
    }


    /**
     * Disposes any earlier request first, so one fetch is in flight at a time; the fetch runs on
     * the io scheduler and both outcomes are handled on the main thread, each starting the socket
     * and scheduling the next refresh.
     */
    public void fetchToken(boolean force) {

        Helpers.disposeQuietly(tokenRefreshDisposable);
        tokenRefreshDisposable = TokenManager.fetchToken(this, force)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        onTokenFetched();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onTokenFetchFailed();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReSyncToken(ReSyncToken reSyncToken) {
        Log.d("RESYNC", "Received ReSyncToken message: " + reSyncToken.getUserId());
        fetchToken(true);
    }

    /**
     * Resyncs the group list, then subscribes to the group named in the message through the same
     * ClientEvent path as on connect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReSyncChatGroupsEvent(ReSyncChatGroups reSyncChatGroups) {
        Log.d("RESYNC", "Received ReSyncChatGroups message");
        new ChatGroupsResync(context).resync();
        ChatSubscription chatSubscription = new ChatSubscription();
        chatSubscription.setChatGroupJWT(OKHTTPClient.getJwtFromCookieJar());
        chatSubscription.setChatGroupId(reSyncChatGroups.getChatGroupId());
        EventBus.getDefault().post(new ClientEvent(chatSubscription));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReSyncAlertsEvent(ReSyncAlerts reSyncAlerts) {
        Log.d("RESYNCALERTS", "Received ReSyncAlerts message");
        new AlertsResync(context).resync();
    }

    /**
     * Resyncs only when both versions exist and the incoming number is larger: incoming "5"
     * against stored "4" runs, "4" against "4" is skipped; a non-numeric version throws
     * NumberFormatException.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onReSyncProfileEvent(ReSyncProfile reSyncProfile) {
        Log.d("RESYNCPROFILE", "Received ReSyncProfile message: " + reSyncProfile.getVersion());
        if (reSyncProfile.getVersion() != null &&
                Helpers.getToken(context).getData().getProfile().getVersion() != null &&
                Integer.parseInt(reSyncProfile.getVersion()) > Integer.parseInt(Helpers.getToken(context).getData().getProfile().getVersion())) {
            new ProfileResync(context).resync();
            Log.d("RESYNCPROFILE", "ReSyncProfile ran");
        }
    }

    /**
     * Filled on the main thread by onReadReceipt and drained by flush.
     */
    ConcurrentLinkedQueue<ChatReceiveReadReceipt> pendingReadReceipts = new ConcurrentLinkedQueue<>();
    /**
     * Posts to the looper of the thread that constructs the service, the main thread.
     */
    Handler mHandler = new Handler();
    /**
     * Drains the queue into own receipts, applied to chat groups, and other users' receipts,
     * applied to messages, so each kind is written in one batch call.
     */
    Runnable flush = new Runnable() {
        @Override
        public void run() {

            Iterator<ChatReceiveReadReceipt> iterator = pendingReadReceipts.iterator();

            ArrayList<ChatReceiveReadReceipt> ownReadReceipts = new ArrayList<>();
            ArrayList<ChatReceiveReadReceipt> otherReadReceipts = new ArrayList<>();
            while (iterator.hasNext()) {

                ChatReceiveReadReceipt rd = iterator.next();
                if (getOwnUserId().equals(rd.getUserId())) {
                    ownReadReceipts.add(rd);
                } else {
                    otherReadReceipts.add(rd);
                }
                // Removing each entry as it is read keeps any receipt added after the iterator
                // passed it for the next flush.
                iterator.remove();
            }

            if (otherReadReceipts.size() > 0) {
                ChatMessageRepository.markMessagesRead(otherReadReceipts);
            }

            if (ownReadReceipts.size() > 0) {
                ChatGroupRepository.markMessagesRead(ownReadReceipts);
            }

            Log.d("WebSocketConnection", "readReceipts");
        }
    };

    /**
     * Debounced: each receipt cancels the pending flush and schedules a new one 1000 ms later, so
     * receipts at 0, 400 and 900 ms are written together by one flush at 1900 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadReceipt(ChatReceiveReadReceipt event) {

        Log.d("WebSocketConnection", "Received RR message: " + event.getChatMessageId() + " User: " + event.getUserId());
        pendingReadReceipts.add(event);
        mHandler.removeCallbacks(flush);
        mHandler.postDelayed(flush, 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPresenceChange(Presence presence) {

        Log.d("WebSocketConnection", "presence message");
        ChatGroupRepository.updatePresence(presence);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnAuthEvent(UnAuthEvent unAuthEvent) {
        if (isUnAuthCooldownOver()) {
            fetchToken(true);
            lastUnAuthTime = new Date();
        }
    }

    /**
     * True when there was no earlier refresh or more than 10 whole seconds have passed: 10900 ms
     * gives 10 s and false, 11000 ms gives 11 s and true.
     */
    private boolean isUnAuthCooldownOver() {
        Date now = new Date();
        if (lastUnAuthTime != null) {
            long diff = now.getTime() - lastUnAuthTime.getTime();
            long diffSeconds = diff / 1000;
            return !(diffSeconds <= 10);
        } else {
            return true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The guard keeps a second onCreate from registering twice; the foreground listener is
        // added only with the first registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            AppForegroundMonitor.getInstance(this).addListener(foregroundListener);
        }
    }

    @Override
    public void onDestroy() {

        // Disconnecting first sets the flag that stops the close callback from scheduling a
        // reconnect.
        WebSocketClient.disconnect();
        EventBus.getDefault().unregister(this);
        cancelTokenRefresh();

        AppForegroundMonitor.getInstance(this).removeListener(foregroundListener);

        if (toast != null) {
            toast.cancel();
        }

        // Ends the connectivity observer and any token request still in flight.
        Helpers.disposeQuietly(connectivityDisposable);
        Helpers.disposeQuietly(tokenRefreshDisposable);

        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task from recents stops the service as well.
        stopSelf();
    }


    /**
     * Starts the socket if it is down, reloads the context and the own user id for the new token,
     * then schedules the next refresh.
     */
    public void onTokenFetched() {
        if (!WebSocketClient.isConnected()) {
            WebSocketClient.start(getApplicationContext());
        }
        context = getBaseContext();
        userId = Helpers.getUserId(context);
        scheduleTokenRefresh();
    }

    /**
     * Still starts the socket with whatever token is stored, and schedules a retry through the
     * refresh timer.
     */
    public void onTokenFetchFailed() {

        if (!WebSocketClient.isConnected()) {
            WebSocketClient.start(getApplicationContext());
        }
        scheduleTokenRefresh();
    }

    /**
     * With a token stored, asks TokenManager for one without forcing; with none, goes straight to
     * onTokenFetched, but only when the socket is down.
     */
    public void ensureConnected() {
        if (!TokenManager.isTokenMissing(this)) {
            Log.d("WebSocketConnection", "Requesting new Token");
            fetchToken(false);
        } else if (!WebSocketClient.isConnected()) {
            onTokenFetched();
        }
    }

    /**
     * Subscribes once; while that subscription is live, later calls only run ensureConnected. Each
     * connectivity emission runs ensureConnected, after a toast when the state is DISCONNECTED.
     */
    public void observeNetwork() {
        if (connectivityDisposable == null || connectivityDisposable.isDisposed()) {

            connectivityDisposable = com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.observeNetworkConnectivity(getApplicationContext())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<com.github.pwittchen.reactivenetwork.library.rx2.Connectivity>
                                    () {
                                @Override
                                public void accept(com.github.pwittchen.reactivenetwork.library.rx2.Connectivity event) throws Exception {
                                    if (event.state().equals(NetworkInfo.State.DISCONNECTED)) {

                                        // A failed toast is only logged; the connection check
                                        // below still runs.
                                        try {
                                            toast = Toast.makeText(context, R.string
                                                    .connectivity_issues, Toast.LENGTH_LONG);
                                            toast.show();
                                        } catch (WindowManager.BadTokenException e) {
                                            Log.e("WebSocketConnection", e.toString());
                                        }


                                    }
                                    ensureConnected();
                                }
                            }, new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    if (throwable.getMessage() != null) {
                                        Log.e("WebSocketConnection", throwable.getMessage());
                                    }
                                }
                            }

                    );


        } else {
            ensureConnected();
        }
    }

    /**
     * Cancels any pending refresh first. Below 10 seconds left, expired tokens included, a forced
     * fetch runs in 10 s; otherwise it runs at 75% of the remaining time, e.g. 3600 s gives
     * 2700000 ms, 45 minutes.
     */
    private void scheduleTokenRefresh() {
        cancelTokenRefresh();
        long secondsToExpiry = TokenManager.getTokenExpiry(this);
        if (secondsToExpiry < 10) {
            Log.d("Token", "Forcing refresh in 10 seconds");
            tokenHandler.postDelayed(tokenExpiryRunnable, 10 * 1000);
        } else if (secondsToExpiry > 0) {
            Log.d("Token", "secondsUntilExpiry " + secondsToExpiry);
            final long longExpiry = computeRefreshDelay(secondsToExpiry);
            Log.d("Token", "expiry75Percent " + longExpiry);
            tokenHandler.postDelayed(tokenExpiryRunnable, longExpiry);
        }
    }

    /**
     * Dividing by 100 before multiplying drops the remainder below 100 ms: 3601 s gives 3601000 /
     * 100 = 36010, times 75 = 2700750 ms.
     */
    private static long computeRefreshDelay(long secondsToExpiry) {
        long millisecondsToExpiry = secondsToExpiry * 1000;
        return (millisecondsToExpiry / 100) * 75;
    }

    /**
     * Both the handler and its runnable belong to this service; cancelTokenRefresh removes the
     * runnable before every reschedule and on destroy.
     */
    Handler tokenHandler = new Handler();
    Runnable tokenExpiryRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("RESYNC", "token expired runnable");
            fetchToken(true);
        }
    };

    private void cancelTokenRefresh() {
        tokenHandler.removeCallbacks(tokenExpiryRunnable);
    }


}
