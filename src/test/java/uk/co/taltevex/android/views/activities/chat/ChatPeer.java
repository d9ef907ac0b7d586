package uk.co.taltevex.android.views.activities.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import uk.co.taltevex.android.testing.AppRule;

/**
 * The other user of a chat, played from the test: signed in to the backend stand-in through its
 * REST API, with a chat socket of its own whose frames it keeps.
 */
final class ChatPeer extends WebSocketListener {

  private final OkHttpClient http = new OkHttpClient();
  private final String base;
  private final String token;
  private final WebSocket socket;
  private final List<JsonObject> frames = new CopyOnWriteArrayList<>();

  ChatPeer(String email, String password) throws IOException {
    base = AppRule.backend().url();
    JsonObject login = new JsonObject();
    login.addProperty("email", email);
    login.addProperty("password", password);
    login.addProperty("deviceId", "peer");
    token = call("POST", "/api/v1/tokenrequests", login).getAsJsonObject("data").getAsJsonObject("token").get("accessToken").getAsString();
    socket = http.newWebSocket(new Request.Builder().url(base.replaceFirst("^http", "ws") + "/chat")
        .header("Cookie", "accessToken=" + token).build(), this);
  }

  @Override
  public void onMessage(WebSocket webSocket, String text) {
    frames.add(JsonParser.parseString(text).getAsJsonObject());
  }

  /** A REST call as this user; the parsed body. */
  JsonObject call(String method, String path, JsonObject body) {
    Request.Builder request = new Request.Builder().url(base + path)
        .method(method, RequestBody.create(MediaType.get("application/json"), body.toString()));
    if (token != null) {
      request.header("Cookie", "accessToken=" + token);
    }
    try (Response response = http.newCall(request.build()).execute()) {
      String text = response.body().string();
      if (!response.isSuccessful()) {
        throw new AssertionError(path + " -> " + response.code() + " " + text);
      }
      return JsonParser.parseString(text).getAsJsonObject();
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }

  /** The id of this user's chat group with the other user, made if there is none. */
  String chatWith(String me, String other) {
    JsonObject parties = new JsonObject();
    parties.addProperty("partyA", me);
    parties.addProperty("partyB", other);
    return call("POST", "/api/v1/chatGroups/simple", parties).getAsJsonObject("data").get("id").getAsString();
  }

  void subscribe(String chatGroupId) {
    send("SUBSCRIBE", chatGroupId, "chatGroupJWT", token);
    await("SUBACK", "chatGroupId", chatGroupId);
  }

  /** Sends a frame of this type for the group, with the given further key/value pairs. */
  void send(String type, String chatGroupId, String... pairs) {
    JsonObject frame = new JsonObject();
    frame.addProperty("type", type);
    frame.addProperty("chatGroupId", chatGroupId);
    for (int i = 0; i < pairs.length; i += 2) {
      frame.addProperty(pairs[i], pairs[i + 1]);
    }
    socket.send(frame.toString());
  }

  /** Waits, running the app's main looper meanwhile, for a frame of this type whose key has this value. */
  JsonObject await(String type, String key, String value) {
    JsonObject[] found = new JsonObject[1];
    AppRule.idleUntil(() -> {
      for (JsonObject frame : frames) {
        JsonElement v = frame.get(key);
        if (type.equals(frame.get("type").getAsString()) && v != null && value.equals(v.getAsString())) {
          found[0] = frame;
          return true;
        }
      }
      return false;
    });
    return found[0];
  }

  int count(String type) {
    int n = 0;
    for (JsonObject frame : frames) {
      if (type.equals(frame.get("type").getAsString())) {
        n++;
      }
    }
    return n;
  }

  void close() {
    socket.close(1000, null);
  }
}
