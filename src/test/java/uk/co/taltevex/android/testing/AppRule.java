package uk.co.taltevex.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.listings.CreateListingService;
import uk.co.taltevex.android.data.repository.cloud.post.PostsService;
import uk.co.taltevex.android.data.repository.cloud.profile.ConnectPayPalService;
import uk.co.taltevex.android.data.repository.cloud.profile.GetMyProfileService;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.components.Description;
import uk.co.taltevex.android.data.repository.model.post.create.CreatePost;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.service.WebSocketClient;
import uk.co.taltevex.android.utils.AppForegroundMonitor;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.activities.MainActivity;
import vibe.backend.BackendServer;

/**
 * Shared set-up for the app's Robolectric tests: {@code @Rule public final AppRule app = new AppRule();}
 *
 * <p>The backend stand-in runs in-process on a free loopback port (started once) and the app
 * reaches it through {@code vibe.backend}. The one outside host the app asks for, ReactiveNetwork's
 * internet check (http://clients3.google.com/generate_204, used by the splash screen), is routed by
 * the JVM's ProxySelector to a local responder that answers 204, so the device counts as online.
 * State that outlives a test in one JVM (static HTTP clients, the socket, the Realm stand-in's
 * store, the event bus, pending push and link) is reset before and after each test; Robolectric
 * itself gives each test a new Application and empty SharedPreferences (token, credentials).
 */
public class AppRule extends ExternalResource {

  private static final String PING_HOST = "clients3.google.com";
  private static final long TIMEOUT_MS = 30000;

  private static final OkHttpClient HTTP = new OkHttpClient();

  private static BackendServer backend;
  private static MockWebServer ping;

  @Override
  protected void before() throws IOException {
    System.setProperty("vibe.backend", backend().url());
    routePingToResponder();
    reset();
    // what VibeApplication.onCreate did before the reset
    AppForegroundMonitor.getInstance(RuntimeEnvironment.getApplication());
    // Picasso's own ContentProvider (from its library manifest) gives Picasso.get() its context;
    // Robolectric installs no content providers
    Robolectric.setupContentProvider(PicassoProvider.class);
  }

  @Override
  protected void after() {
    reset();
  }

  /** The stand-in, started on the first call. */
  public static synchronized BackendServer backend() throws IOException {
    if (backend == null) {
      backend = BackendServer.start(0);
    }
    return backend;
  }

  // ---- users on the stand-in, through its own HTTP API

  /**
   * Registers and promotes a user (e-mail not yet verified); returns their user id. The stand-in
   * keeps its data for the whole run, so each test takes addresses of its own.
   */
  public static String createUser(String email, String password, String firstName, String lastName) throws IOException {
    JsonObject registration = call("POST", "/api/v1/users/registrations", "{\"email\":\"" + email + "\",\"password\":\""
        + password + "\",\"firstName\":\"" + firstName + "\",\"lastName\":\"" + lastName + "\",\"deviceId\":\"test\"}");
    String id = registration.getAsJsonObject("data").get("id").getAsString();
    JsonObject token = call("POST", "/api/v1/users/registrations/" + id + "/promotion",
        "{\"termsAndConditions\":\"latest\",\"privacyPolicy\":\"latest\",\"subscribeToEmails\":\"false\"}");
    return token.getAsJsonObject("data").getAsJsonObject("profile").getAsJsonObject("public").get("userId").getAsString();
  }

  /** A new user with an address of their own (password "password1"), logged in; returns the address. */
  public static String newUser(String firstName, String lastName) throws IOException {
    String email = firstName.toLowerCase() + System.nanoTime() + "@example.com";
    createUser(email, "password1", firstName, lastName);
    logIn(email, "password1");
    return email;
  }

  /** The links the stand-in mailed to this address that hold this part, oldest first. */
  public static List<String> mailedLinks(String email, String part) {
    List<String> links = new ArrayList<>();
    for (JsonElement mail : backend.outbox()) {
      JsonObject m = mail.getAsJsonObject();
      if ("email".equals(m.get("kind").getAsString()) && email.equals(m.get("to").getAsString())
          && m.get("link").getAsString().contains(part)) {
        links.add(m.get("link").getAsString());
      }
    }
    return links;
  }

  /** Opens the verification link the stand-in mailed to this address last (verifiedUser role). */
  public static void verifyEmail(String email) throws IOException {
    List<String> links = mailedLinks(email, "/emailVerifications/");
    try (Response response = HTTP.newCall(new Request.Builder().url(links.get(links.size() - 1)).build()).execute()) {
      check(response);
    }
  }

  /** Logs the app in as this user the way the app keeps a session: saved credentials, then its own token request. */
  public static void logIn(String email, String password) {
    Application app = RuntimeEnvironment.getApplication();
    Helpers.saveCredentials(app, email, password);
    TokenManager.fetchToken(app, true).blockingAwait();
  }

  // ---- the logged-in user's calls

  /** A GET as the logged-in user; the parsed body. */
  public static JsonObject get(String path) throws IOException {
    try (Response response = OKHTTPClient.getClient().newCall(new Request.Builder().url(backend().url() + path).build()).execute()) {
      check(response);
      return JsonParser.parseString(response.body().string()).getAsJsonObject();
    }
  }

  /** A listing by the logged-in user, posted to this path (for sale or wanted), at £30; returns its id. */
  public static String createListing(String path, String description) {
    HashMap<String, Object> price = new HashMap<>();
    price.put("amount", 30);
    price.put("currencyCode", "GBP");
    HashMap<String, Object> body = new HashMap<>();
    body.put("description", description);
    body.put("askingPrice", price);
    body.put("faceValue", price);
    return new CreateListingService().getApi().createListing(path, body).blockingGet().getData().getId();
  }

  /** A text post by the logged-in user. */
  public static Post createPost(String text) {
    Description description = new Description();
    description.setSmartText(new SmartText(text));
    CreatePost post = new CreatePost();
    post.addComponent(description);
    return new PostsService().getApi().createPost(post).blockingGet().getData();
  }

  /** Links the PayPal account with this address to the logged-in user, with the code the stand-in's PayPal page issues. */
  public static void linkPayPal(String payPalEmail) throws IOException {
    HttpUrl authorize = HttpUrl.get(backend().url() + "/connect/authorize").newBuilder()
        .addQueryParameter("redirect_uri", "https://app/paypal/return").addQueryParameter("email", payPalEmail).build();
    try (Response response = HTTP.newBuilder().followRedirects(false).build().newCall(new Request.Builder().url(authorize).build()).execute()) {
      new ConnectPayPalService().getApi().linkPayPal(HttpUrl.get(response.header("Location")).queryParameter("code")).blockingGet();
    }
  }

  /** Whether the stand-in counts the logged-in user as online, i.e. it holds their chat socket. */
  public static boolean isOnline() {
    return new GetMyProfileService().getApi().getMyProfile().blockingGet().getProfile().getProtected().getPresence().isOnline();
  }

  // ---- running the app

  /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
  public static Activity launchApp() {
    Application app = RuntimeEnvironment.getApplication();
    return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
  }

  /** Waits for the next activity the app starts and brings it up. */
  public static Activity next() {
    Application app = RuntimeEnvironment.getApplication();
    Intent[] started = new Intent[1];
    idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
    return start(started[0]);
  }

  /** Brings up (create, start, resume, visible) the activity the intent names. */
  @SuppressWarnings("unchecked")
  public static Activity start(Intent intent) {
    try {
      Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      return Robolectric.buildActivity(type, intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Opens the home screen and picks this item of its drawer; returns the screen it opens. */
  public static Activity fromDrawer(int item) {
    MainActivity main = (MainActivity) start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
    return next();
  }

  /** Waits for the activity's fragment of this class. */
  public static Fragment fragment(Activity activity, Class<?> type) {
    Fragment[] found = new Fragment[1];
    idleUntil(() -> {
      for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
        if (f.getClass() == type) found[0] = f;
      }
      return found[0] != null;
    });
    return found[0];
  }

  /** Waits for the child to finish and hands its result to the parent, as the system would. */
  public static void finishInto(Activity parent, Activity child) {
    idleUntil(child::isFinishing);
    shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Waits for an alert dialog to show. */
  public static AlertDialog dialog() {
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** Waits for an alert dialog showing this text. */
  public static AlertDialog dialog(String text) {
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
        && visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** Runs the main looper (and its clock) until the condition holds; background work runs meanwhile. */
  public static void idleUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + TIMEOUT_MS;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** The texts shown on the activity's screen, in layout order. */
  public static List<String> visibleTexts(Activity activity) {
    return visibleTexts(activity.getWindow().getDecorView());
  }

  /** The texts shown in the view, in layout order. */
  public static List<String> visibleTexts(View view) {
    List<String> texts = new ArrayList<>();
    collect(view, texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (!view.isShown() || view.getAlpha() == 0f) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }

  // ---- internals

  private static JsonObject call(String method, String path, String json) throws IOException {
    RequestBody body = RequestBody.create(MediaType.get("application/json"), json);
    Request request = new Request.Builder().url(backend().url() + path).method(method, body).build();
    try (Response response = HTTP.newCall(request).execute()) {
      check(response);
      return JsonParser.parseString(response.body().string()).getAsJsonObject();
    }
  }

  private static void check(Response response) throws IOException {
    if (!response.isSuccessful()) {
      throw new AssertionError(response.request().url() + " -> " + response.code() + " " + response.body().string());
    }
  }

  private static synchronized void routePingToResponder() throws IOException {
    if (ping == null) {
      ping = new MockWebServer();
      ping.setDispatcher(new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
          return new MockResponse().setResponseCode(204);
        }
      });
      ping.start();
      final ProxySelector system = ProxySelector.getDefault();
      final List<Proxy> toResponder = List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", ping.getPort())));
      ProxySelector.setDefault(new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
          return PING_HOST.equals(uri.getHost()) ? toResponder : system.select(uri);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
          system.connectFailed(uri, address, e);
        }
      });
    }
  }

  private static void reset() {
    WebSocketClient.disconnect();
    set("uk.co.taltevex.android.service.WebSocketClient", "socket", null);
    set("uk.co.taltevex.android.service.WebSocketClient", "reconnectThread", null);
    set("uk.co.taltevex.android.service.WebSocketClient", "reconnectScheduled", false);
    set("uk.co.taltevex.android.service.WebSocketClient", "disconnectRequested", true);
    set("uk.co.taltevex.android.service.WebSocketClient", "instance", null);
    // built once with the cookie jar of the Application they first saw
    set("uk.co.taltevex.android.data.repository.model.OKHTTPClient", "okHttpClient", null);
    set("uk.co.taltevex.android.utils.PicassoProvider", "instance", null);
    set("com.squareup.picasso.Picasso", "singleton", null);
    set("uk.co.taltevex.android.presenters.likes.LikeController", "likesApi", null);
    set("uk.co.taltevex.android.utils.AppForegroundMonitor", "instance", null);
    set("uk.co.taltevex.android.utils.InstallationId", "id", null);
    set("uk.co.taltevex.android.views.NotificationOpenHandler", "pendingResult", null);
    set("uk.co.taltevex.android.views.activities.SplashActivity", "pendingUri", null);
    set("uk.co.taltevex.android.views.activities.SplashActivity", "splashShown", false);
    set("uk.co.taltevex.android.views.BaseActivity", "visibleCount", 0);
    set("uk.co.taltevex.android.views.BaseActivity", "connected", false);
    set("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
    set("butterknife.internal.DebouncingOnClickListener", "enabled", true);
    // the Realm stand-in's stores with their listeners; the next Realm opened starts empty
    Map<?, ?> realms = (Map<?, ?>) get("io.realm.RealmCache", "CACHES");
    synchronized (realms) {
      realms.clear();
    }
  }

  private static Field field(String className, String name) throws ReflectiveOperationException {
    Field field = Class.forName(className).getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  private static void set(String className, String name, Object value) {
    try {
      field(className, name).set(null, value);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Object get(String className, String name) {
    try {
      return field(className, name).get(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
