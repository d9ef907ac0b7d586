/*
 * Robolectric tests of the chat, in which Ann works the app while Ben is a ChatPeer talking to the
 * same backend over REST and his own chat socket. Before each test two fresh accounts are made,
 * Ann is signed in and Ben connects. The test also registers on EventBus, so onSubAck records
 * every chat group whose subscription Ann's app has had acknowledged. Tests start Ann's socket
 * service with startSocket where they need it and wait for it through a private field read by
 * field. They drive the screens while Ben sends and awaits frames; teardown destroys the service
 * and closes Ben's socket.
 */
package uk.co.taltevex.android.views.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.local.RealmManager;
import uk.co.taltevex.android.data.repository.model.ChatGroupService;
import uk.co.taltevex.android.data.repository.model.events.ClientEvent;
import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;
import uk.co.taltevex.android.data.repository.model.websocket.receive.ChatSubscriptionAck;
import uk.co.taltevex.android.data.repository.model.websocket.send.ChatUnsubscribe;
import uk.co.taltevex.android.service.WebSocketClient;
import uk.co.taltevex.android.service.WebSocketConnection;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.FileHasher;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.MainActivity;
import uk.co.taltevex.android.views.activities.chat.select_listing.OthersListingsFragment;

/** Ann uses the app, Ben is played through the stand-in's REST API and chat socket. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

  @Rule public final AppRule app = new AppRule();

  private static int users;
  private final Application context = RuntimeEnvironment.getApplication();
  /**
   * Chat group ids of acknowledged subscriptions in arrival order; tests clear it when they need
   * to wait for a fresh acknowledgement.
   */
  private final List<String> subAcks = new CopyOnWriteArrayList<>();
  private String ann;
  private String annId;
  private String benId;
  private ChatPeer ben;
  /**
   * Stays null until startSocket or a test builds the service; stop and benJoins check for that.
   */
  private ServiceController<WebSocketConnection> socketService;

  @Before
  public void twoUsers() throws Exception {
    users++;
    ann = "ann" + users + "@example.com";
    annId = AppRule.createUser(ann, "password1", "Ann", "Archer");
    benId = AppRule.createUser("ben" + users + "@example.com", "password1", "Ben", "Baker");
    AppRule.logIn(ann, "password1");
    ben = new ChatPeer("ben" + users + "@example.com", "password1");
    // Without this registration onSubAck would never be called.
    EventBus.getDefault().register(this);
  }

  @After
  public void stop() {
    if (socketService != null) {
      // Only tests that started the service have one to destroy.
      socketService.destroy();
    }
    ben.close();
  }

  /** Runs after the app's own handlers of the acknowledgement (which send what is pending). */
  @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
  public void onSubAck(ChatSubscriptionAck ack) {
    subAcks.add(ack.getChatGroupId());
  }

  @Test
  public void textTypingAndReadReceiptsGoBothWays() {
    startSocket();
    ChatActivity chat = openChatFromUserSearch();
    String group = benJoins();

    EditText input = chat.findViewById(R.id.send_message_edit_text);
    input.setText("Hello Ben");
    // Typing alone, before any click, makes the app tell Ben that Ann is typing.
    ben.await("RECEIVETYPING", "userId", annId);
    chat.findViewById(R.id.send_message_button).performClick();
    ben.await("RECEIVETEXT", "text", "Hello Ben");
    // Ben's read receipt must turn the row's status into "Read".
    ben.send("SENDRR", group);
    AppRule.idleUntil(() -> "Read".equals(status(chat, "Hello Ben")));

    ben.send("SENDTYPING", group);
    AppRule.idleUntil(() -> AppRule.visibleTexts(chat).contains("Ben Baker is typing…"));
    ben.send("SENDTEXT", group, "text", "Hi Ann", "cookie", "b1");
    AppRule.idleUntil(() -> AppRule.visibleTexts(chat).contains("Hi Ann"));
    // Ben's message clears his typing line.
    assertFalse(AppRule.visibleTexts(chat).contains("Ben Baker is typing…"));
    // Ann's app sends its own read receipt for Ben's message.
    ben.await("RECEIVERR", "userId", annId);
  }

  @Test
  public void typingStillShowsAfterComingBackFromBensProfile() {
    startSocket();
    // The screen is built through a controller so the test can step it through its lifecycle by
    // hand.
    ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class)
        .putExtra("CHAT_TITLE", "Ben Baker").putExtra("USER_ID", benId)).setup();
    ChatActivity chat = screen.get();
    String group = benJoins();

    chat.findViewById(R.id.clickable_chat_profile).performClick();
    Intent profile = shadowOf(context).getNextStartedActivity();
    // Going to the profile is played out as pause, stop and restart, then a cancelled result and a
    // resume, as on return from another screen.
    screen.pause().stop().restart();
    shadowOf(chat).receiveResult(profile, Activity.RESULT_CANCELED, null);
    screen.resume();
    ben.send("SENDTYPING", group);
    // Ben's typing must still reach the screen after that round trip.
    AppRule.idleUntil(() -> AppRule.visibleTexts(chat).contains("Ben Baker is typing…"));
  }

  /** Robolectric's Geocoder finds no address; this one finds the venue. */
  @Implements(Geocoder.class)
  public static class VenueGeocoder {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
      Address address = new Address(Locale.UK);
      address.setAddressLine(0, "Brixton Academy");
      return Collections.singletonList(address);
    }
  }

  @Test
  @Config(shadows = VenueGeocoder.class)
  public void aLocationIsSentAndViewed() throws Exception {
    shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(51.4653);
    here.setLongitude(-0.1149);
    // The fix is stamped with the current time.
    here.setTime(System.currentTimeMillis());
    LocationManager locations = (LocationManager) context.getSystemService(Application.LOCATION_SERVICE);
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // Turns the GPS provider on with this fix as its last known location.
    shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    startSocket();
    ChatActivity chat = openChatFromUserSearch();
    benJoins();

    chatAction(chat, R.id.chat_actions_send_location);
    Activity send = AppRule.next();
    // The field is read through reflection, and send is pressed only after the screen has stored a
    // location.
    AppRule.idleUntil(() -> field(send, "lastLocation") != null);
    send.findViewById(R.id.send_your_location).performClick();
    // Ends the location screen and returns its outcome to the chat through AppRule.
    AppRule.finishInto(chat, send);
    // The frame is named after the geocoded address, and its latitude must match the fix to within
    // 1e-6.
    JsonObject frame = ben.await("RECEIVECHATLOCATION", "name", "Brixton Academy");
    assertEquals(51.4653, frame.get("lat").getAsDouble(), 1e-6);

    // Tapping the bubble must open the location viewer showing the same name.
    row(chat, "Brixton Academy").findViewById(R.id.message_bubble).performClick();
    Activity view = AppRule.next();
    assertTrue(view instanceof ViewLocationActivity);
    assertTrue(AppRule.visibleTexts(view).contains("Brixton Academy"));
  }

  @Test
  public void anImageIsPickedCroppedEditedUploadedAndSent() throws Exception {
    // A solid 400 by 300 PNG in the cache directory is the picked photo.
    Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    photo.eraseColor(Color.rgb(200, 60, 20));
    File source = new File(context.getCacheDir(), "photo.png");
    try (FileOutputStream out = new FileOutputStream(source)) {
      photo.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    startSocket();
    ChatActivity chat = openChatFromUserSearch();
    benJoins();

    chatAction(chat, R.id.chat_actions_send_image);
    Intent picker = shadowOf(context).getNextStartedActivity();
    // Answers the picker as a gallery would; the crop and editor screens follow, and each is
    // finished back into the chat.
    shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
    Activity crop = AppRule.next();
    AppRule.finishInto(chat, crop);
    Activity editor = AppRule.next();
    shadowOf(editor).clickMenuItem(R.id.action_finish_edit);
    AppRule.finishInto(chat, editor);

    // The editor's result names the saved file in the files directory under "DATA"; its SHA-256
    // ties Ben's media frame to exactly those bytes.
    String fileName = shadowOf(editor).getResultIntent().getStringExtra("DATA");
    String sha256 = FileHasher.sha256Hex(new File(context.getFilesDir(), fileName));
    JsonObject frame = ben.await("RECEIVECHATMEDIA", "sha256", sha256);
    // The sent media is JPEG although the picked file was PNG.
    assertEquals("image/jpeg", frame.get("contentType").getAsString());
  }

  /** The listing goes out while the socket is down; once it connects, the chat is subscribed and the pending message sent. */
  @Test
  public void aListingIsSharedAndItsBubbleLoadsIt() throws Exception {
    JsonObject listing = JsonParser.parseString("{\"description\":\"Two tickets for Friday\",\"askingPrice\":{\"amount\":30,"
        + "\"currencyCode\":\"GBP\"},\"event\":{\"location\":\"Brixton Academy\"}}").getAsJsonObject();
    // Ben posts the listing, so Ann sees it among other users' listings.
    ben.call("POST", "/api/v1/listings", listing);
    // Ann's socket is not started yet, so benJoins does not wait for her acknowledgement.
    ChatActivity chat = openChatFromUserSearch();
    String group = benJoins();

    chatAction(chat, R.id.chat_actions_send_listing);
    Activity select = AppRule.next();
    ((ViewPager) select.findViewById(R.id.container)).setCurrentItem(1);
    RecyclerView list = AppRule.fragment(select, OthersListingsFragment.class).getView().findViewById(R.id.listings_recycler_view);
    // Waits until the single listing is bound before clicking it.
    AppRule.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    AppRule.finishInto(chat, select);

    // Only now does the socket come up, and Ann's subscription must be acknowledged before Ben
    // gets the listing.
    startSocket();
    AppRule.idleUntil(() -> subAcks.contains(group));
    ben.await("RECEIVECHATREFERENCE", "description", "Two tickets for Friday");
    // The listing's bubble in the chat shows its event location.
    AppRule.idleUntil(() -> AppRule.visibleTexts(chat).contains("Brixton Academy"));
  }

  @Test
  public void hidingAChatRemovesItFromTheInbox() throws Exception {
    String group = ben.chatWith(benId, annId);
    ben.subscribe(group);
    ben.send("SENDTEXT", group, "text", "Hello Ann", "cookie", "b1");
    // Waiting for Ben's acknowledgement makes sure the chat and its message exist on the server
    // before Ann's inbox loads.
    ben.await("SENDTEXTACK", "cookie", "b1");

    Activity inbox = openInbox((MainActivity) AppRule.start(new Intent(context, MainActivity.class)));
    AppRule.idleUntil(() -> AppRule.visibleTexts(inbox).contains("Ben Baker"));
    RecyclerView list = inbox.findViewById(R.id.chat_groups_recycler_view);
    // A long press on the only row asks whether to hide the chat, and the positive button
    // confirms.
    list.getChildAt(0).performLongClick();
    AppRule.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idleUntil(() -> AppRule.visibleTexts(inbox).contains(inbox.getString(R.string.no_chats_yet)));
    // The server's own list, fetched for up to 100 groups, must now be empty as well as the
    // screen.
    assertTrue(new ChatGroupService().getChatGroupApi().getMyChatGroups(100).blockingGet().getData().isEmpty());
  }

  @Test
  public void theSocketKeepsTheSessionAndRefreshesTheTokenWhenTold() throws Exception {
    startSocket();
    // Ann starts unverified; verifying her email on the server must reach the app over the socket
    // and refresh its token, which gives her the verified role.
    assertFalse(Helpers.hasVerifiedUserRole(context));
    AppRule.verifyEmail(ann);
    AppRule.idleUntil(() -> Helpers.hasVerifiedUserRole(context));
  }

  @Test
  public void theSocketConnectsOnceTheServerAnswersAfterAFailedFirstTry() throws Exception {
    String backend = System.getProperty("vibe.backend");
    // Port 0 picks a free port, and the server socket is closed at once, so nothing listens there
    // and the first connection attempt fails.
    try (ServerSocket down = new ServerSocket(0)) {
      System.setProperty("vibe.backend", "http://127.0.0.1:" + down.getLocalPort());
    }
    socketService = Robolectric.buildService(WebSocketConnection.class).create().startCommand(0, 1);
    // A socket in CLOSED state shows that the first try failed.
    AppRule.idleUntil(() -> {
      com.neovisionaries.ws.client.WebSocket socket = (com.neovisionaries.ws.client.WebSocket) field(null, "socket");
      return socket != null && socket.getState() == com.neovisionaries.ws.client.WebSocketState.CLOSED;
    });
    // Restoring the address lets a later attempt reach the server; the final wait needs the socket
    // open and the app online.
    System.setProperty("vibe.backend", backend);
    AppRule.idleUntil(() -> ((com.neovisionaries.ws.client.WebSocket) field(null, "socket")).isOpen() && AppRule.isOnline());
  }

  // ---- the rules the chat rests on

  @Test
  public void aNackedTextIsResentOnceTheChatIsSubscribedAgain() {
    startSocket();
    ChatActivity chat = openChatFromUserSearch();
    String group = benJoins();
    AppRule.idleUntil(() -> subAcks.contains(group));
    // Clearing after the first acknowledgement means the wait below passes only on a new one.
    subAcks.clear();
    // what hiding a chat sends; the server then no longer counts Ann's socket in the chat
    EventBus.getDefault().post(new ClientEvent(new ChatUnsubscribe(group)));
    long sent = System.currentTimeMillis();
    // Runs the looper for over a second, so the server has handled the unsubscribe before the text
    // goes out.
    AppRule.idleUntil(() -> System.currentTimeMillis() > sent + 1000);

    ((EditText) chat.findViewById(R.id.send_message_edit_text)).setText("Are you there?");
    chat.findViewById(R.id.send_message_button).performClick();
    // The refused text has to make the app subscribe again, and a new acknowledgement shows that
    // it did.
    AppRule.idleUntil(() -> subAcks.contains(group));
    ben.await("RECEIVETEXT", "text", "Are you there?");
    AppRule.idleUntil(() -> "Delivered".equals(status(chat, "Are you there?")));
    // Exactly one copy reached Ben, so the text was resent once and not duplicated.
    assertEquals(1, ben.count("RECEIVETEXT"));
  }

  @Test
  public void theBadgeCountsUnreadChatsUntilTheChatIsOpened() throws Exception {
    String group = ben.chatWith(benId, annId);
    ben.subscribe(group);
    // This is sent before Ann's app is open or connected.
    ben.send("SENDTEXT", group, "text", "Hello Ann", "cookie", "b1");
    MainActivity main = (MainActivity) AppRule.start(new Intent(context, MainActivity.class));
    // The chats menu item's action view shows the unread count.
    TextView badge = (TextView) menuItem(main, R.id.nav_chats).getActionView();
    startSocket();
    // An empty badge means no unread chats yet.
    assertEquals("", badge.getText().toString());

    // Ann's socket is not in the chat yet: the server has her load the chat groups and subscribe
    ben.send("SENDTEXT", group, "text", "Ann?", "cookie", "b2");
    // Waits until Ann's app has subscribed and stored the chat group in Realm, so the next message
    // lands in a known chat.
    AppRule.idleUntil(() -> subAcks.contains(group) && RealmManager.getInstance().getRealm().where(RealmChatGroup.class)
        .equalTo("chatGroupId", group).findFirst() != null);
    ben.send("SENDTEXT", group, "text", "Still there?", "cookie", "b3");
    // The badge counts chats, not messages: three texts in one chat give "1".
    AppRule.idleUntil(() -> "1".contentEquals(badge.getText()));
    Activity inbox = openInbox(main);
    AppRule.idleUntil(() -> ((RecyclerView) inbox.findViewById(R.id.chat_groups_recycler_view)).getChildCount() == 1);
    ((RecyclerView) inbox.findViewById(R.id.chat_groups_recycler_view)).getChildAt(0).performClick();
    Activity chat = AppRule.next();
    AppRule.idleUntil(() -> AppRule.visibleTexts(chat).contains("Still there?"));
    // Opening the chat clears the badge.
    AppRule.idleUntil(() -> "".contentEquals(badge.getText()));
  }

  // ---- helpers

  private void startSocket() {
    // The service is started with flags 0 and start id 1; the wait passes once the static socket
    // in WebSocketClient is open and AppRule reports the app online.
    socketService = Robolectric.buildService(WebSocketConnection.class).create().startCommand(0, 1);
    AppRule.idleUntil(() -> {
      com.neovisionaries.ws.client.WebSocket socket = (com.neovisionaries.ws.client.WebSocket) field(null, "socket");
      return socket != null && socket.isOpen() && AppRule.isOnline();
    });
  }

  /** As UserSearchActivity opens a chat with the user picked; the chat group is made on the way. */
  private ChatActivity openChatFromUserSearch() {
    // Starts the chat with title and user id extras, the way a pick from user search does; the
    // title showing means the screen has loaded.
    ChatActivity chat = (ChatActivity) AppRule.start(new Intent(context, ChatActivity.class)
        .putExtra("CHAT_TITLE", "Ben Baker").putExtra("USER_ID", benId));
    AppRule.idleUntil(() -> AppRule.visibleTexts(chat).contains("Ben Baker"));
    return chat;
  }

  /** Ben opens the chat Ann started, and Ann's subscription is acknowledged if her socket is up. */
  private String benJoins() {
    // Ben makes or finds the group and subscribes; without Ann's socket up there is no
    // acknowledgement to wait for.
    String group = ben.chatWith(benId, annId);
    ben.subscribe(group);
    if (socketService != null) {
      AppRule.idleUntil(() -> subAcks.contains(group));
    }
    return group;
  }

  private static Activity openInbox(MainActivity main) {
    // Selecting the chats item directly makes the inbox the next activity.
    main.onNavigationItemSelected(menuItem(main, R.id.nav_chats));
    return AppRule.next();
  }

  private static android.view.MenuItem menuItem(Activity main, int id) {
    return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id);
  }

  private static void chatAction(Activity chat, int action) {
    // The actions button opens a dialog; once it is showing, the given action inside it is
    // clicked.
    chat.findViewById(R.id.chat_actions).performClick();
    AppRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    Dialog sheet = ShadowDialog.getLatestDialog();
    sheet.findViewById(action).performClick();
  }

  /** The message row showing this text. */
  private static View row(Activity chat, String text) {
    RecyclerView list = chat.findViewById(R.id.chat_recycler_view);
    View[] found = new View[1];
    AppRule.idleUntil(() -> {
      // Only rows currently laid out are searched, and the looper runs until one of them shows the
      // text.
      for (int i = 0; i < list.getChildCount(); i++) {
        TextView message = list.getChildAt(i).findViewById(R.id.message_text);
        if (message != null && text.contentEquals(message.getText())) {
          found[0] = list.getChildAt(i);
          return true;
        }
      }
      return false;
    });
    return found[0];
  }

  /** The delivery state the row with this text shows, or null. */
  private static String status(Activity chat, String text) {
    View status = row(chat, text).findViewById(R.id.message_status);
    // Null when the status view is hidden or has no content description; otherwise the
    // description, such as "Read" or "Delivered".
    return status.isShown() && status.getContentDescription() != null ? status.getContentDescription().toString() : null;
  }

  /** A private field of the activity, or with none the socket held by WebSocketClient. */
  private static Object field(Object owner, String name) {
    try {
      // With a null owner the field is read as a static of WebSocketClient; any reflection failure
      // fails the test through an AssertionError.
      Field field = (owner == null ? WebSocketClient.class : owner.getClass()).getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
