/*
 * Keeps one process-wide WebSocket in static fields, opens it asynchronously with a cookie header
 * and 60-second pings, and turns each incoming text message into a ServerEvent posted on the
 * default EventBus. start() must run first: it creates the unstarted ReconnectThread and clears
 * the disconnect flag before connecting. When a connect attempt fails or an open socket closes
 * without a requested disconnect, scheduleReconnect() starts that thread, which retries every five
 * seconds until onConnected stops it and swaps in a fresh thread. disconnect() sets the flag
 * before closing so the close callback skips the retry.
 */
package uk.co.taltevex.android.service;

import android.content.Context;
import android.util.Log;

import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.events.ServerEvent;
import uk.co.taltevex.android.data.repository.model.events.WebSocketConnectedEvent;

public class WebSocketClient {

    /**
     * Replaced by a new object on every connect(); send() and isConnected() always act on the
     * latest one.
     */
    private static WebSocket socket;
    /**
     * Created unstarted by start() and onConnected, and started only by scheduleReconnect();
     * start() must run before any listener callback reads it.
     */
    private static ReconnectThread reconnectThread;
    /**
     * Makes scheduleReconnect() a no-op after the first call, so a burst of error and disconnect
     * callbacks starts the thread at most once until onConnected or disconnect() clears it.
     */
    private static boolean reconnectScheduled;
    /**
     * Read by listener callbacks on the socket library's threads to tell a requested close from a
     * dropped connection.
     */
    private static boolean disconnectRequested;
    private static WebSocketClient instance = null;

    /**
     * disconnectRequested is set before closing so the close callback sees it and skips
     * reconnecting. start() and the next successful connect clear it.
     */
    public static void disconnect() {
        disconnectRequested = true;
        if (reconnectThread != null) {
            reconnectThread.stopRunning();
            reconnectScheduled = false;
        }
        // A socket that is still handshaking counts as connected here, so it is closed as well.
        if (WebSocketClient.isConnected()) {
            Log.d("WebSocket", "WebSocket disconnecting");
            try {
                // Closing fires onDisconnected, which sees disconnectRequested already set and
                // does not schedule a reconnect.
                socket.disconnect();
            } catch (Exception e) {
                Log.e("WebSocket", "WebSocket could not disconnect");
            }
        }
    }

    /**
     * True while open or mid-handshake, so callers do not start a second connection during a
     * pending attempt; false before the first connect().
     */
    public static boolean isConnected() {
        return socket != null && (socket.isOpen() || socket.getState().equals(WebSocketState.CONNECTING));
    }

    private static void connect() {

        try {
            // Timeout is 60 * 1000 = 60000 ms for the TCP and handshake phase.
            socket = new WebSocketFactory()
                    .setConnectionTimeout(60 * 1000)
                    .createSocket(OKHTTPClient.toBackend("wss://chat-api.example/chat"));
            socket.addHeader("User-Agent", "ExampleApp-ANDROID-V2.2.5");
            // The cookie comes from the HTTP client's cookie jar for the URL matching the socket,
            // so the socket authenticates with the same access token as the HTTP calls.
            String cookie = OKHTTPClient.getAccessTokenFromCookieJar(OKHTTPClient.getUrlFromWsUrl());
            socket.addHeader("Cookie", cookie);

            socket.setPingInterval(60 * 1000L);

            socket.addListener(new WebSocketAdapter() {
                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                    // Ends the retry loop after its current sleep; a new unstarted thread is
                    // needed because a Java Thread can be started only once.
                    reconnectThread.stopRunning();
                    reconnectThread = new ReconnectThread();
                    reconnectScheduled = false;
                    disconnectRequested = false;
                    EventBus.getDefault().post(new WebSocketConnectedEvent());
                    Log.d("WebSocket", "WebSocket connected");
                }

                @Override
                public void onConnectError(WebSocket websocket, WebSocketException cause) throws Exception {
                    Log.e("WebSocket", "Connecting... connect error" + cause.toString());
                    cause.getError();
                    if (!disconnectRequested) {
                        scheduleReconnect();
                    }
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame frame, WebSocketFrame closeFrame, boolean closedByServer) throws Exception {
                    Log.d("WebSocket", "WebSocket disconnected");
                    websocket.disconnect();
                    // Only closes nobody asked for, such as a server close or network loss, lead
                    // to a retry.
                    if (!disconnectRequested) {
                        scheduleReconnect();
                    }
                }

                @Override
                public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                    Log.e("WebSocket", "wss error: " + cause);
                }

                @Override
                public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
                }

                @Override
                public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                }

                @Override
                public void onStateChanged(WebSocket websocket, WebSocketState newState) {
                }

                @Override
                public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                }

                @Override
                public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                }

                @Override
                public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                }

                @Override
                public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                }

                @Override
                public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                }

                @Override
                public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                }

                @Override
                public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                }

                @Override
                public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
                }

                @Override
                public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception {
                }

                @Override
                public void onTextMessage(WebSocket websocket, String text) throws Exception {
                    Log.d("WebSocket", "wss text message: " + text);
                    // Text is passed on unparsed; WebSocketConnection.onServerEvent does the JSON
                    // parsing.
                    ServerEvent event = new ServerEvent();
                    event.setMessage(text);
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onSendingHandshake(WebSocket websocket, String text, List<String[]> extraHeaders) throws Exception {
                }

                @Override
                public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
                }

                @Override
                public void handleCallbackError(WebSocket websocket, Throwable throwable) throws Exception {
                }

                @Override
                public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] binary) throws Exception {
                }

                @Override
                public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] binary) throws Exception {
                }

                @Override
                public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) throws Exception {
                }

                @Override
                public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
                }

                @Override
                public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
                }
            });

            // Returns at once; the outcome arrives later through onConnected or onConnectError.
            socket.connectAsynchronously();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after every token fetch in WebSocketConnection; connects only when no socket is open
     * or connecting.
     */
    public static void start(Context context) {
        reconnectThread = new ReconnectThread();
        disconnectRequested = false;

        if (!isConnected()) {
            connect();
        }
    }

    /**
     * Requires connect() to have run at least once, since socket is null before that.
     */
    public static void send(String message) {
        socket.sendText(message);
        // Outgoing messages may carry tokens, so only the length is logged
        Log.d("WebSocket", "sent message of length " + message.length());
    }

    /**
     * Loop that calls connect() whenever the socket is neither open nor connecting, then sleeps
     * 5000 ms; stopRunning() only clears the flag, so the loop ends after its current sleep.
     */
    private static class ReconnectThread extends Thread {
        private boolean running = false;

        @Override
        public void run() {
            running = true;
            while (running) {
                try {
                    try {
                        // The check keeps a slow attempt, which may last up to the 60 s timeout,
                        // from being replaced at each 5 s wake-up.
                        if (!isConnected()) {
                            connect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // then sleep
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void stopRunning() {
            running = false;
        }
    }

    /**
     * Called from the connect-error and disconnect callbacks.
     */
    private static void scheduleReconnect() {
        if (!reconnectScheduled) {
            reconnectScheduled = true;
            reconnectThread.start();
        }
    }

}
