/*
 * Plays buyer and seller in turn on exchange screens, switching users with AppRule.logIn and
 * reopening the listing each time so it reloads that user's view of the exchange. Offers and
 * acceptances are made through the UI or posted directly through GenericRequestService. PayPal
 * pages are followed by fetching their HTML with OkHttp and handing the resulting URL to the web
 * view's client. States are read from the DATA extra of a finished screen's result. Buttons are
 * found by their visible text through a recursive view search, polled with AppRule.idleUntil until
 * they appear.
 */
package uk.co.taltevex.android.views.activities.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.GenericRequestService;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.listing.ListingActivity;
import uk.co.taltevex.android.views.activities.profile.EditMyProfileActivity;

/** Offers, server-defined exchange actions, payment through the PayPal page, PayPal linking. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

  @Rule public final AppRule app = new AppRule();

  /**
   * The application context is used to build intents and to read the PayPal-linked flag through
   * Helpers.
   */
  private final Application context = RuntimeEnvironment.getApplication();

  @Test
  public void anOfferIsMadeAcceptedByTheSellerAndPaidThroughThePaymentPage() throws Exception {
    String listingId = sellerListing("sam@example.com");
    user("bea@example.com", "Bea");

    // the buyer makes an offer from the listing
    AppRule.logIn("bea@example.com", "password1");
    Activity listing = openListing(listingId);
    click(listing, R.string.make_offer);
    Activity offer = AppRule.next();
    ((EditText) offer.findViewById(R.id.offer_amount_edittext)).setText("25");
    offer.findViewById(R.id.confirm_offer_button).performClick();
    // Confirming the offer goes through a dialog, so its positive button is pressed before the
    // offer screen finishes.
    AppRule.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.finishInto(listing, offer);
    // The cancel-offer button appearing shows that the listing now holds an open offer from this
    // buyer.
    shows(listing, listing.getString(R.string.cancel_offer));

    // the seller opens the offers and accepts Bea's
    AppRule.logIn("sam@example.com", "password1");
    listing = openListing(listingId);
    click(listing, R.string.view_offers);
    Activity offers = AppRule.next();
    RecyclerView rows = offers.findViewById(R.id.offers_recycler_view);
    // The wait is for exactly one row, the single offer made above.
    AppRule.idleUntil(() -> rows.getChildCount() == 1);
    shows(offers, "Bea Buyer");
    rows.getChildAt(0).performClick();
    Activity accept = AppRule.next();
    accept.findViewById(R.id.accept_offer_button).performClick();
    AppRule.finishInto(offers, accept);
    AppRule.finishInto(listing, offers);
    // Cancel sale replaces view offers once the seller has accepted.
    shows(listing, listing.getString(R.string.cancel_sale));

    // the buyer pays through the stand-in's checkout page and confirms
    AppRule.logIn("bea@example.com", "password1");
    listing = openListing(listingId);
    click(listing, R.string.pay_now);
    Activity payment = AppRule.next();
    leavePaymentPage(payment, "approve");
    AppRule.idleUntil(() -> payment.findViewById(R.id.payment_confirmation).isShown());
    // The payee in the summary is the account linked in sellerListing through AppRule.linkPayPal.
    assertTrue(((TextView) payment.findViewById(R.id.payment_summary_summary)).getText().toString().contains("sam@example.com"));
    payment.findViewById(R.id.payment_confirm_button).performClick();
    AppRule.finishInto(listing, payment);
    // The state comes from the DATA extra the payment screen returned, not from the backend.
    assertEquals("B_PAYMENT_SENT", exchangeOf(payment).getState().getName().name());
    ((View) listing.findViewById(R.id.congrats_text).getParent()).performClick();
    Activity summary = AppRule.next();
    assertTrue(((TextView) summary.findViewById(R.id.payment_summary_reference_id)).getText().toString().startsWith("PayPal reference: "));
  }

  @Test
  public void theBuyerCancelsTheirOfferFromTheListing() throws Exception {
    String listingId = sellerListing("sid@example.com");
    offer("ben@example.com", listingId, "20");

    Activity listing = openListing(listingId);
    click(listing, R.string.cancel_offer);
    AppRule.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    // The amount "20" posted by offer() is shown in pounds with two decimals.
    shows(listing, "You cancelled your offer of £20.00.");
    // Once the offer is cancelled, the cancel button is no longer among the visible texts.
    assertFalse(AppRule.visibleTexts(listing).contains(listing.getString(R.string.cancel_offer)));
  }

  @Test
  public void theSellerDeclinesAnOfferAndTheBuyerCanUpdateIt() throws Exception {
    String listingId = sellerListing("sky@example.com");
    offer("bo@example.com", listingId, "20");

    AppRule.logIn("sky@example.com", "password1");
    Activity listing = openListing(listingId);
    click(listing, R.string.view_offers);
    Activity offers = AppRule.next();
    RecyclerView rows = offers.findViewById(R.id.offers_recycler_view);
    AppRule.idleUntil(() -> rows.getChildCount() == 1);
    rows.getChildAt(0).performClick();
    Activity accept = AppRule.next();
    click(accept, R.string.decline_offer);
    AppRule.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.finishInto(offers, accept);
    AppRule.finishInto(listing, offers);
    // The offers screen's returned exchange holds the state after the decline.
    assertEquals("S_REMOVE", exchangeOf(offers).getState().getName().name());

    AppRule.logIn("bo@example.com", "password1");
    listing = openListing(listingId);
    // The seller's name comes from user(), which gives a surname of Seller to emails starting with
    // s.
    shows(listing, "Sam Seller declined your offer of £20.00.");
    shows(listing, listing.getString(R.string.update_offer));
  }

  @Test
  public void payPalIsLinkedThenUnlinkedFromEditProfile() throws Exception {
    user("pat@example.com", "Pat");
    AppRule.logIn("pat@example.com", "password1");
    ActivityController<EditMyProfileActivity> controller = Robolectric.buildActivity(EditMyProfileActivity.class).setup();
    EditMyProfileActivity profile = controller.get();
    TextView payPalField = profile.findViewById(R.id.edit_my_profile_paypal);

    payPalField.performClick();
    Activity connect = AppRule.next();
    WebView web = connect.findViewById(R.id.connect_paypal_webview);
    // payPalReturn reproduces the log-in form's submit and yields the redirect URL the web view
    // would be sent to next.
    String back = payPalReturn(shadowOf(web).getLastLoadedUrl(), "pat@example.com");
    // The client must take over the redirect, returning true, for the linked account to reach the
    // profile.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
    AppRule.finishInto(profile, connect);
    assertEquals("pat@example.com", payPalField.getText().toString());
    assertTrue(Helpers.hasPayPalAccount(context));

    // The pause and resume let the profile screen refresh. After that, the next tap on the same
    // field opens an unlink confirmation instead of the connect screen.
    controller.pause().resume();
    payPalField.performClick();
    AppRule.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idleUntil(() -> !Helpers.hasPayPalAccount(context));
    // After unlinking, the field shows an empty string.
    assertEquals("", payPalField.getText().toString());
  }

  @Test
  public void eachExchangeButtonRunsItsOwnLinkWithTheLinksMethod() throws Exception {
    String listingId = sellerListing("sue@example.com");
    user("bob@example.com", "Bob");
    AppRule.logIn("bob@example.com", "password1");
    ListingActivity listing = (ListingActivity) openListing(listingId);

    // The list is copy-on-write because the server's dispatcher thread adds to it while the test
    // thread reads it.
    List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    MockWebServer server = new MockWebServer();
    server.setDispatcher(new Dispatcher() {
      @Override public MockResponse dispatch(RecordedRequest request) {
        // Any path outside /x/ gets a 404 and is not recorded, so other app requests do not count
        // toward the totals.
        if (!request.getPath().startsWith("/x/")) return new MockResponse().setResponseCode(404);
        requests.add(request.getMethod() + " " + request.getPath());
        // Every link gets the same cancelled state, so after each action the listing shows
        // Cancelled.
        return new MockResponse().setBody("{\"state\":{\"name\":\"B_MAKE_AN_OFFER_CANCELLED\",\"desc\":[\"Cancelled\"]}}");
      }
    });
    server.start();
    // Setting the property points the links at this server with no trailing slash, and the
    // recorded paths show the hrefs arriving there.
    System.setProperty("vibe.backend", server.url("").toString().replaceAll("/$", ""));
    String exchange = "{\"state\":{\"name\":\"B_UPDATE_AN_OFFER\",\"desc\":[\"You offered\"]},"
        + "\"offers\":[{\"id\":\"1\",\"state\":\"open\",\"amount\":\"20\",\"currency\":\"GBP\"}],\"links\":["
        + "{\"rel\":\"buyerCancelsOffer\",\"title\":\"Cancel\",\"href\":\"/x/offers/1/cancel\",\"method\":\"POST\"},"
        + "{\"rel\":\"buyerRelists\",\"title\":\"Ask again\",\"href\":\"/x/ask\",\"method\":\"GET\"},"
        + "{\"rel\":\"buyerForgets\",\"title\":\"Forget it\",\"href\":\"/x/forget\",\"method\":\"DELETE\"}]}";

    // Each entry pairs a link's method with its href, in the order the links are exercised.
    String[] expected = {"POST /x/offers/1/cancel", "GET /x/ask", "DELETE /x/forget"};
    for (String request : expected) {
      // The exchange is shown afresh on each pass, because the previous response replaced it with
      // the cancelled state and its links.
      listing.showExchange(new Gson().fromJson(exchange, ExchangeData.class));
      // The POST link is reached through the cancel-offer button and its confirmation dialog. The
      // others are reached by their server-given titles.
      if (request.startsWith("POST")) {
        click(listing, R.string.cancel_offer);
        AppRule.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      } else {
        click(listing, request.startsWith("GET") ? "Ask again" : "Forget it");
      }
      shows(listing, "Cancelled");
      // The newest recorded request must be this link's method and path.
      assertEquals(request, requests.get(requests.size() - 1));
    }
    // Exactly three requests means no link was sent twice and nothing else reached /x/.
    assertEquals(3, requests.size());
    server.shutdown();
  }

  @Test
  public void aPaymentPageLeftAtTheCancelUrlDoesNotCompleteThePayment() throws Exception {
    Activity listing = acceptedOfferListing("sol@example.com", "bel@example.com");
    click(listing, R.string.pay_now);
    Activity payment = AppRule.next();
    // The cancel link is followed instead of approve, so no confirmation step appears.
    leavePaymentPage(payment, "cancel");
    AppRule.finishInto(listing, payment);

    // The state stays at B_ACCEPTED_PAYNOW, so the buyer can still pay.
    assertEquals("B_ACCEPTED_PAYNOW", exchangeOf(payment).getState().getName().name());
    shows(listing, listing.getString(R.string.pay_now));
  }

  @Test
  public void answeringNoToCancelPaymentGivesBothButtonsBack() throws Exception {
    Activity listing = acceptedOfferListing("sia@example.com", "bru@example.com");
    click(listing, R.string.pay_now);
    Activity payment = AppRule.next();
    leavePaymentPage(payment, "approve");
    AppRule.idleUntil(() -> payment.findViewById(R.id.payment_confirmation).isShown());

    View pay = payment.findViewById(R.id.payment_confirm_button);
    View cancel = payment.findViewById(R.id.payment_cancel_button);
    cancel.performClick();
    // Pressing cancel disables the pay button at once, before the dialog is answered.
    assertFalse(pay.isEnabled());
    AppRule.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Answering no brings both buttons back, which may happen only after the looper runs, hence
    // the wait.
    AppRule.idleUntil(() -> pay.isEnabled() && cancel.isEnabled());
  }

  // ---- helpers

  /** A verified user with the given first name and surname "Buyer"/"Seller" by role. */
  private static void user(String email, String firstName) throws Exception {
    // The surname depends only on whether the email starts with s. Sellers in these tests use s
    // addresses and buyers do not.
    AppRule.createUser(email, "password1", firstName, email.startsWith("s") ? "Seller" : "Buyer");
    AppRule.verifyEmail(email);
  }

  /** A seller with PayPal linked and one listing for sale at £30; returns its id. */
  private String sellerListing(String email) throws Exception {
    user(email, "Sam");
    AppRule.logIn(email, "password1");
    AppRule.linkPayPal(email);
    return AppRule.createListing("/api/v1/listings", "Two tickets #gig");
  }

  /** What the PayPal log-in page's form does: back to the page's redirect_uri with a new code. */
  private static String payPalReturn(String connectPage, String email) throws Exception {
    OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
    String page = http.newCall(new Request.Builder().url(connectPage).build()).execute().body().string();
    Matcher redirect = Pattern.compile("name=\"redirect_uri\" value=\"([^\"]+)\"").matcher(page);
    assertTrue(redirect.find());
    HttpUrl authorize = HttpUrl.get(AppRule.backend().url() + "/connect/authorize").newBuilder()
        .addQueryParameter("redirect_uri", redirect.group(1)).addQueryParameter("email", email).build();
    return http.newCall(new Request.Builder().url(authorize).build()).execute().header("Location");
  }

  /** A new verified buyer, logged in, with an open offer on the listing; returns the buyer's exchange. */
  private static ExchangeData offer(String email, String listingId, String amount) throws Exception {
    user(email, "Ben");
    AppRule.logIn(email, "password1");
    HashMap<String, Object> body = new HashMap<>();
    body.put("amount", amount);
    body.put("listingId", listingId);
    return post("/api/v1/exchanges/" + listingId + "/offers", body);
  }

  /** A £30 offer on a new listing, accepted by the seller; returns the listing as the buyer opens it. */
  private Activity acceptedOfferListing(String seller, String buyer) throws Exception {
    String listingId = sellerListing(seller);
    // The first offer in the exchange is the one just made, since the listing is new.
    String offerId = offer(buyer, listingId, "30").getOffers().get(0).getId();
    AppRule.logIn(seller, "password1");
    // The accept is posted while the seller is logged in, because only the seller can accept.
    post("/api/v1/exchanges/" + listingId + "/offers/" + offerId + "/accept", new HashMap<String, Object>());
    AppRule.logIn(buyer, "password1");
    return openListing(listingId);
  }

  /**
   * The call blocks until the response arrives, then the raw body is parsed straight into
   * ExchangeData.
   */
  private static ExchangeData post(String path, HashMap<String, Object> body) {
    return new Gson().fromJson(new GenericRequestService().getGenericRequestApi().postRequest(path, body)
        .blockingGet().body().charStream(), ExchangeData.class);
  }

  private Activity openListing(String listingId) {
    Intent intent = new Intent(context, ListingActivity.class);
    intent.putExtra("listingId", listingId);
    Activity listing = AppRule.start(intent);
    // Waiting for the listing text means callers get a screen whose listing has already loaded.
    shows(listing, "Two tickets #gig");
    return listing;
  }

  /** Follows the checkout page's link as the web view would: the page's background request, then the navigation. */
  private static void leavePaymentPage(Activity payment, String linkId) throws Exception {
    WebView web = payment.findViewById(R.id.paypalWebview);
    AppRule.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
    OkHttpClient http = new OkHttpClient();
    String page = http.newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute().body().string();
    Matcher href = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]+)\"").matcher(page);
    assertTrue(href.find());
    http.newCall(new Request.Builder().url(href.group(1)).build()).execute().close();
    // Passing the href to the web view client afterwards mimics the navigation, and the client
    // must intercept it.
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href.group(1)));
  }

  /**
   * Reads the ExchangeData a finished screen put in its result intent under DATA.
   */
  private static ExchangeData exchangeOf(Activity finished) {
    return shadowOf(finished).getResultIntent().getParcelableExtra("DATA");
  }

  private static void shows(Activity activity, String text) {
    AppRule.idleUntil(() -> AppRule.visibleTexts(activity).contains(text));
  }

  private static void click(Activity activity, int text) {
    click(activity, activity.getString(text));
  }

  /**
   * A one-element array carries the found view out of the lambda, since a lambda cannot assign a
   * local variable. The search repeats until the text is visible.
   */
  private static void click(Activity activity, String text) {
    View[] found = new View[1];
    AppRule.idleUntil(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
    found[0].performClick();
  }

  /**
   * Searches the tree depth first and returns the first shown TextView whose text matches, in
   * child order. A hidden view cuts off its whole subtree.
   */
  private static View find(View view, String text) {
    if (!view.isShown()) return null;
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
    if (view instanceof android.view.ViewGroup) {
      android.view.ViewGroup group = (android.view.ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = find(group.getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
