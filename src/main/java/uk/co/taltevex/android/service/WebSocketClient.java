package uk.co.taltevex.android.service;

import android.content.Context;
import android.util.Log;

import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.ag;
import com.neovisionaries.ws.client.aj;
import com.neovisionaries.ws.client.ak;
import com.neovisionaries.ws.client.am;
import com.neovisionaries.ws.client.ao;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.c_2;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.events.ServerEvent;
import uk.co.taltevex.android.data.repository.model.events.WebSocketConnectedEvent;

/**
 * Static holder for the single chat socket, its retry loop and the two flags that decide whether a
 * dropped connection is retried.
 */
public class WebSocketClient {

    private static ag socket;
    private static ReconnectThread reconnectThread;
    private static boolean reconnectScheduled;
    private static boolean disconnectRequested;
    private static WebSocketClient instance = null;

    /**
     * disconnectRequested is set before closing so the close callback sees it and skips
     * reconnecting. Only the next successful connect clears it.
     */
    public static void disconnect() {
        disconnectRequested = true;
        if (reconnectThread != null) {
            reconnectThread.stopRunning();
            reconnectScheduled = false;
        }
        if (WebSocketClient.isConnected()) {
            Log.d("WebSocket", "WebSocket disconnecting");
            try {
                socket.j();
            } catch (Exception e) {
                Log.e("WebSocket", "WebSocket could not disconnect");
            }
        }
    }

    /**
     * A socket still in CONNECTING counts as connected, so start() and the retry loop do not open
     * a second socket during a handshake.
     */
    public static boolean isConnected() {
        return socket != null && (socket.b() || socket.a().equals(ao.CONNECTING));
    }

    /**
     * Each call replaces the static socket. The handshake sends the cookie-jar access token as its
     * Cookie header, so a token must be stored before connecting.
     */
    private static void connect() {

        try {
            socket = new aj()
                    .a(60 * 1000)
                    .a("wss://chat-api.example/chat");
            socket.a("User-Agent", "ExampleApp-ANDROID-V2.2.5");
            String cookie = OKHTTPClient.getAccessTokenFromCookieJar(OKHTTPClient.getUrlFromWsUrl());
            socket.a("Cookie", cookie);

            socket.a(60 * 1000L);

            socket.a(new am() {
                @Override
                public void a(ag websocket, Map<String, List<String>> headers) {
                    // A successful connect ends any retry loop and re-enables reconnects for later
                    // drops. The posted event makes the service resubscribe every open chat group.
                    reconnectThread.stopRunning();
                    reconnectScheduled = false;
                    disconnectRequested = false;
                    c_2.a().d(new WebSocketConnectedEvent());
                    Log.d("WebSocket", "WebSocket connected");
                }

                @Override
                public void a(ag websocket, WebSocketException cause) throws Exception {
                    Log.e("WebSocket", "Connecting... connect error" + cause.toString());
                    cause.b();
                    // Connect errors and closes retry only when no disconnect was requested.
                    if (!disconnectRequested) {
                        scheduleReconnect();
                    }
                }

                @Override
                public void a(ag websocket, ak frame, ak closeFrame, boolean closedByServer) throws Exception {
                    Log.d("WebSocket", "WebSocket disconnected");
                    websocket.j();
                    if (!disconnectRequested) {
                        scheduleReconnect();
                    }
                }

                @Override
                public void b(ag websocket, WebSocketException cause) throws Exception {
                    Log.e("WebSocket", "wss error: " + cause);
                }

                @Override
                public void c(ag websocket, WebSocketException cause) throws Exception {
                }

                @Override
                public void a(ag websocket, ak frame) throws Exception {
                }

                @Override
                public void a(ag websocket, ao newState) {
                }

                @Override
                public void b(ag websocket, ak frame) throws Exception {
                }

                @Override
                public void c(ag websocket, ak frame) throws Exception {
                }

                @Override
                public void d(ag websocket, ak frame) throws Exception {
                }

                @Override
                public void e(ag websocket, ak frame) throws Exception {
                }

                @Override
                public void f(ag websocket, ak frame) throws Exception {
                }

                @Override
                public void g(ag websocket, ak frame) throws Exception {
                }

                @Override
                public void h(ag websocket, ak frame) throws Exception {
                }

                @Override
                public void i(ag websocket, ak frame) throws Exception {
                }

                @Override
                public void j(ag websocket, ak frame) throws Exception {
                }

                @Override
                public void a(ag websocket, String text) throws Exception {
                    // Each text frame goes to the bus as a ServerEvent, which the service parses.
                    Log.d("WebSocket", "wss text message: " + text);
                    ServerEvent event = new ServerEvent();
                    event.setMessage(text);
                    c_2.a().d(event);
                }

                @Override
                public void a(ag websocket, String text, List<String[]> extraHeaders) throws Exception {
                }

                @Override
                public void a(ag websocket, byte[] binary) throws Exception {
                }

                @Override
                public void a(ag websocket, Throwable throwable) throws Exception {
                }

                @Override
                public void a(ag websocket, WebSocketException cause, byte[] binary) throws Exception {
                }

                @Override
                public void b(ag websocket, WebSocketException cause, byte[] binary) throws Exception {
                }

                @Override
                public void a(ag websocket, WebSocketException cause, List<ak> frames) throws Exception {
                }

                @Override
                public void a(ag websocket, WebSocketException cause, ak frame) throws Exception {
                }

                @Override
                public void b(ag websocket, WebSocketException cause, ak frame) throws Exception {
                }
            });

            socket.i();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every start creates a new retry loop object.
     */
    public static void start(Context context) {
        reconnectThread = new ReconnectThread();
        disconnectRequested = true;

        if (!isConnected()) {
            connect();
        }
    }

    public static void send(String message) {
        socket.a(message);
        // Outgoing messages may carry tokens, so only the length is logged
        Log.d("WebSocket", "sent message of length " + message.length());
    }

    /**
     * Tries to connect every 5 s while running. A failed attempt or an interrupt is logged and the
     * loop continues, so only stopRunning ends it.
     */
    private static class ReconnectThread extends Thread {
        private boolean running = false;

        @Override
        public void run() {
            running = true;
            while (running) {
                try {
                    try {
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
     * reconnectScheduled keeps a second error or close from entering the loop again. The connected
     * callback and disconnect() clear it.
     */
    private static void scheduleReconnect() {
        if (!reconnectScheduled) {
            reconnectScheduled = true;
            reconnectThread.run();
        }
    }

}
