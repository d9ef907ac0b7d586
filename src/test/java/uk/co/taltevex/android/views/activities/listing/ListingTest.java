/*
 * Drives the listing screen end to end under Robolectric against the server that the app's API
 * services reach. Each test creates accounts, listings or posts, opens the activity, acts on its
 * views, then checks both the visible texts and what the server stored. The helpers at the bottom
 * share one rule: user() creates, verifies and logs in a fresh account, and the account logged in
 * last is the one every later API call and screen acts as. The order of sellerListing(), comment()
 * and buyer() therefore decides who owns the listing and who is looking at it.
 */
package uk.co.taltevex.android.views.activities.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.likes.LikesService;
import uk.co.taltevex.android.data.repository.cloud.listing.ListingRequestService;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.presenters.listing.ListingCommentPresenter;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.activities.admin.LoginRegisterActivity;
import uk.co.taltevex.android.views.activities.likes.LikedByActivity;
import uk.co.taltevex.android.views.activities.post.PostActivity;

/** View a listing, like it, see who liked, comment, share, edit, delete and report it. */
@RunWith(RobolectricTestRunner.class)
public class ListingTest {

  /**
   * The JUnit rule wraps every test here, and the static AppRule helpers below create accounts and
   * listings, start activities and wait until a condition holds.
   */
  @Rule public final AppRule app = new AppRule();

  private final Application context = RuntimeEnvironment.getApplication();

  /** The listing link opens the screen with the listing, its comments and the buyer's offer button. */
  @Test
  public void theListingLinkShowsTheListingItsCommentsAndTheOfferButton() throws Exception {
    // The seller creates the listing and comment while logged in, and the buyer logs in last, so
    // the screen is seen by a non-owner and must show the make-offer button.
    String id = sellerListing("Sam");
    comment(id, "Still available");
    buyer("Bea");

    // The implicit view intent, restricted to this app's package, must resolve to ListingActivity
    // through the manifest's filter; resolving only checks the mapping, so the activity is then
    // started explicitly.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vibe://listing/" + id)).setPackage(context.getPackageName());
    assertEquals(ListingActivity.class.getName(), context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
    Activity listing = AppRule.start(link.setClassName(context, ListingActivity.class.getName()));

    // Waits for the comment first, then expects the title, the seller's full name and the offer
    // button to be visible at the same moment.
    AppRule.idleUntil(() -> AppRule.visibleTexts(listing).contains("Still available"));
    assertTrue(AppRule.visibleTexts(listing).contains("Two tickets #gig"));
    assertTrue(AppRule.visibleTexts(listing).contains("Sam Seller"));
    assertTrue(AppRule.visibleTexts(listing).contains(listing.getString(R.string.make_offer)));
  }

  /** The buttons and banners follow the exchange state the server sends. */
  @Test
  public void theExchangeStateDecidesWhatTheBuyerCanDo() throws Exception {
    String id = sellerListing("Sid");
    buyer("Ben");
    ListingActivity listing = open(id);

    // showExchange gets hand-built exchange data rather than server state; a rejected offer with a
    // buyerUpdatesOffer link must show the update-offer button and the state's description.
    listing.showExchange(exchange("B_MAKE_AN_OFFER_REJECTED", "Sid declined your offer", "buyerUpdatesOffer"));
    AppRule.idleUntil(() -> AppRule.visibleTexts(listing).containsAll(Arrays.asList(listing.getString(R.string.update_offer), "Sid declined your offer")));

    // With no link, the sold-to-other state shows the sold notice and the update-offer button goes
    // away.
    listing.showExchange(exchange("B_SOLD_TO_OTHER", "Gone", null));
    AppRule.idleUntil(() -> AppRule.visibleTexts(listing).contains(listing.getString(R.string.ticket_sold)));
    assertFalse(AppRule.visibleTexts(listing).contains(listing.getString(R.string.update_offer)));

    // A removed listing also hides the comment box.
    listing.showExchange(exchange("B_LISTING_REMOVED", "Removed", null));
    AppRule.idleUntil(() -> AppRule.visibleTexts(listing).contains(listing.getString(R.string.ticket_deleted)));
    assertFalse(listing.findViewById(R.id.add_comment).isShown());
  }

  /** A guest sees the listing, but liking or commenting sends them to log in and changes nothing. */
  @Test
  public void aGuestWhoLikesOrCommentsIsSentToLogIn() throws Exception {
    String id = sellerListing("Sue");
    // Logging out and clearing the persisted cookies leaves the HTTP client with no session, so
    // the screen is opened as a guest.
    Helpers.logout(context);
    ((PersistentCookieJar) OKHTTPClient.getCookieJar()).clear();
    ListingActivity listing = open(id);

    listing.getLikeButton().performClick();
    // The like tap must start the login screen and leave the button unliked.
    assertEquals(LoginRegisterActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    assertFalse(listing.getLikeButton().isLiked());
    listing.findViewById(R.id.add_comment_edit_text).performClick();
    // The comment box instead starts a screen for a result with request code 998.
    assertEquals(998, shadowOf(listing).getNextStartedActivityForResult().requestCode);
    // Reading the likers from the server confirms no like was sent.
    assertTrue(new LikesService().getLikesApi().getLikedByForListing(id).blockingGet().getUsers().isEmpty());
  }

  /** A like reaches the server and the liker is listed; unliking takes it back. */
  @Test
  public void aLikeIsSentTheLikerIsListedAndTheLikeIsTakenBack() throws Exception {
    String id = sellerListing("Sal");
    buyer("Bob");
    ListingActivity listing = open(id);
    // This API handle checks what the server stored, apart from the screen.
    LikesService.LikesApi likes = new LikesService().getLikesApi();

    listing.getLikeButton().performClick();
    // The count text is checked straight after the click, without waiting, so it must already read
    // the one-like plural.
    assertEquals(context.getResources().getQuantityString(R.plurals.liked_by, 1, 1), listing.getLikeCountView().getText().toString());
    AppRule.idleUntil(() -> likes.getLikedByForListing(id).blockingGet().getUsers().size() == 1);

    // Tapping the count opens LikedByActivity, which must list the buyer by full name.
    listing.getLikeCountView().performClick();
    Activity likedBy = AppRule.next();
    assertTrue(likedBy instanceof LikedByActivity);
    AppRule.idleUntil(() -> AppRule.visibleTexts(likedBy).contains("Bob Buyer"));

    // A second tap on the same button unlikes, and the server's likers list empties.
    listing.getLikeButton().performClick();
    AppRule.idleUntil(() -> likes.getLikedByForListing(id).blockingGet().getUsers().isEmpty());
  }

  /** A post's like goes through the generic likes call and the liker is listed from it. */
  @Test
  public void aPostIsLikedItsLikerListedAndTheLikeTakenBack() throws Exception {
    // The seller creates the post, then the buyer logs in and views it, so the like belongs to the
    // buyer.
    user("Sol", "Seller");
    Post post = AppRule.createPost("Great night");
    buyer("Bel");
    Activity shown = AppRule.start(new Intent(context, PostActivity.class).putExtra("DATA", post));
    LikesService.LikesApi likes = new LikesService().getLikesApi();
    // The one-slot array lets the lambda pass the found view out, since lambdas capture only
    // effectively final locals.
    View[] like = new View[1];
    AppRule.idleUntil(() -> (like[0] = shown.findViewById(R.id.like_button)) != null);

    like[0].performClick();
    // Post likes are read through the reference-based call, not the listing-specific one.
    AppRule.idleUntil(() -> likes.getLikesByForReference(ReferenceType.PostReference, post.getId()).blockingGet().getData().size() == 1);
    // The likers screen is started straight from the post's reference rather than by a tap.
    LikedByActivity.start(shown, post.getReference());
    Activity likedBy = AppRule.next();
    AppRule.idleUntil(() -> AppRule.visibleTexts(likedBy).contains("Bel Buyer"));

    like[0].performClick();
    AppRule.idleUntil(() -> likes.getLikesByForReference(ReferenceType.PostReference, post.getId()).blockingGet().getData().isEmpty());
  }

  /** A comment with an @mention is posted, then deleted; another's comment is reported. */
  @Test
  public void aMentionIsPostedTheOwnCommentDeletedAndAnotherReported() throws Exception {
    String id = sellerListing("Sky");
    comment(id, "Still available");
    buyer("Bee");
    ListingActivity listing = open(id);
    RecyclerView comments = listing.findViewById(R.id.comments_recycler_view);
    // At first the seller's earlier comment is the only row.
    AppRule.idleUntil(() -> comments.getChildCount() == 1);

    EditText box = listing.findViewById(R.id.add_comment_edit_text);
    box.setText("Is it still on @S");
    // Putting the cursor at the end and appending one character types "@Sk" as an edit at the
    // cursor. The wait expects exactly one suggestion, and picking it completes the mention to
    // @SkySeller.
    box.setSelection(box.length());
    box.append("k");
    RecyclerView suggestions = listing.findViewById(R.id.comments_tag_suggestions);
    AppRule.idleUntil(() -> suggestions.getChildCount() == 1);
    suggestions.getChildAt(0).performClick();
    listing.findViewById(R.id.add_comment_button).performClick();
    AppRule.idleUntil(() -> comments.getChildCount() == 2);
    assertTrue(AppRule.visibleTexts(listing).contains("Is it still on @SkySeller"));
    // Two comments on the server: the seller's and the buyer's new one.
    assertEquals(2, commentsOnServer(id));

    // Row 1 is the buyer's own comment, so a long press offers delete; afterwards the adapter
    // keeps it, marked removed, instead of dropping it.
    comments.getChildAt(1).performLongClick();
    AppRule.dialog(listing.getString(R.string.delete_comment_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idleUntil(() -> listing.commentsAdapter.getComments().get(1).getRemoved());
    // Row 0 is the seller's comment, so a long press offers report instead, and confirming must
    // bring up the reported dialog.
    comments.getChildAt(0).performLongClick();
    AppRule.dialog(listing.getString(R.string.report_comment_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.dialog(listing.getString(R.string.comment_reported_dialog_title));
  }

  /** The owner edits the asking price from the listing's menu and comes back to the new price. */
  @Test
  public void theOwnerEditsTheAskingPrice() throws Exception {
    String id = sellerListing("Sam");
    // PayPal is linked and the token refreshed before the owner opens the edit flow from the menu.
    linkPayPal();
    ListingActivity listing = open(id);

    // The mine menu item opens the review screen, whose pricing section opens the price editor.
    shadowOf(listing).clickMenuItem(R.id.listing_menu_mine);
    Activity review = AppRule.next();
    review.findViewById(R.id.pricing_and_delivery_section).performClick();
    Activity pricing = AppRule.next();
    ((EditText) pricing.findViewById(R.id.asking_price_edit_text)).setText("35");
    pricing.findViewById(R.id.continue_button).performClick();
    // Each screen is finished back into the one that started it: pricing into review, then review
    // into the listing.
    AppRule.finishInto(review, pricing);
    review.findViewById(R.id.continue_button).performClick();
    AppRule.finishInto(listing, review);

    // The entered 35 must show as £35.00 next to the edited message, and the server must store
    // 35.0.
    assertTrue(AppRule.visibleTexts(listing).containsAll(Arrays.asList(listing.getString(R.string.listing_edited_message), "£35.00")));
    assertEquals(35.0, listingOnServer(id).getAskingPrice().getAmount(), 0);
  }

  /** Sharing offers the listing's Branch link with its hashtags. */
  @Test
  public void sharingOffersTheListingsLink() throws Exception {
    ListingActivity listing = open(sellerListing("Sam"));

    shadowOf(listing).clickMenuItem(R.id.listing_share);
    Intent[] chooser = new Intent[1];
    // The chooser is polled for because it starts only after a wait; its wrapped send intent must
    // carry text with the listing's #gig hashtag.
    AppRule.idleUntil(() -> (chooser[0] = shadowOf(context).getNextStartedActivity()) != null);
    assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
    assertTrue(((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("#gig"));
  }

  /** A listing whose type the app doesn't know still gets a label for its share title. */
  @Test
  public void aListingOfUnknownTypeHasALabel() {
    // A Data with nothing set still reports a type, whose label is UNKNOWN.
    assertEquals("UNKNOWN", new Data().getType().getString(context));
  }

  /** The owner deletes the listing, giving a reason. */
  @Test
  public void theOwnerDeletesTheListingGivingAReason() throws Exception {
    String id = sellerListing("Sam");
    ListingActivity listing = open(id);

    shadowOf(listing).clickMenuItem(R.id.listing_menu_delete);
    AppRule.dialog(listing.getString(R.string.my_vibe_delete_dialog_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Confirming the delete opens the reason list; item 1 is the reason the server later reports
    // as "Sold somewhere else".
    AppRule.dialog(listing.getString(R.string.reason_dialog_title)).getListView().performItemClick(null, 1, 1);
    AppRule.idleUntil(() -> AppRule.visibleTexts(listing).contains("This listing has been removed from Gigspot"));
    assertEquals("REMOVED", listingOnServer(id).getAvailability().getStatus().name());
    // A fresh buyer then reads the exchange, and its first description line must carry the
    // seller's reason.
    buyer("Bo");
    ExchangeData seen = new ListingRequestService().getApi().getListingRequestBody(id, true).blockingGet().getData().getExchange();
    assertEquals("The seller removed this listing: Sold somewhere else", seen.getState().getDescription().get(0));
  }

  /** A listing is reported from its menu, and a post through the same screen, each with a category and details. */
  @Test
  public void aListingAndAPostAreReportedWithACategoryAndDetails() throws Exception {
    String id = sellerListing("Stu");
    // The post is created while the seller is still logged in, before the buyer takes over.
    String postId = AppRule.createPost("Great night").getId();
    buyer("Bil");
    ListingActivity listing = open(id);

    shadowOf(listing).clickMenuItem(R.id.listing_report);
    Activity report = AppRule.next();
    // Sending with no category or details must leave the report screen open.
    shadowOf(report).clickMenuItem(R.id.action_report);
    assertFalse(report.isFinishing());
    submitReport(report);

    // The same report screen is started for a post by passing a post reference.
    ReportListingActivity.start(listing, new Reference(postId, ReferenceType.PostReference));
    submitReport(AppRule.next());
  }

  /** Picks the first category, writes details, sends, and waits for the success dialog to close the screen. */
  private static void submitReport(Activity report) {
    ((Spinner) report.findViewById(R.id.report_listing_spinner)).setSelection(1);
    ((EditText) report.findViewById(R.id.report_listing_edit_text)).setText("Looks fake");
    shadowOf(report).clickMenuItem(R.id.action_report);
    // The screen must finish only after the success dialog is confirmed.
    AppRule.dialog(report.getString(R.string.report_dialog_success_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idleUntil(report::isFinishing);
  }

  // ---- helpers

  /** A verified user, logged in, named first name + " Buyer". */
  private static void buyer(String firstName) throws Exception {
    user(firstName, "Buyer");
  }

  private static void user(String firstName, String lastName) throws Exception {
    // nanoTime in the address keeps each account unique, because the same first names repeat
    // across tests that share one server.
    String email = firstName + System.nanoTime() + "@example.com";
    AppRule.createUser(email, "password1", firstName, lastName);
    // The e-mail is verified before logging in, so every account used here is verified.
    AppRule.verifyEmail(email);
    AppRule.logIn(email, "password1");
  }

  /** A verified seller with one listing for sale; they stay logged in. */
  private static String sellerListing(String firstName) throws Exception {
    user(firstName, "Seller");
    // Posted to the for-sale path while the seller is logged in, so the seller owns it; the "#gig"
    // title is what open() and the sharing test look for.
    return AppRule.createListing("/api/v1/listings", "Two tickets #gig");
  }

  /** Links PayPal with the code the stand-in's connect page issues, then refreshes the stored token. */
  private static void linkPayPal() throws Exception {
    AppRule.linkPayPal("pay@example.com");
    // blockingAwait holds the test until the token fetch has finished, so the next screen sees the
    // linked state.
    TokenManager.fetchToken(RuntimeEnvironment.getApplication(), true).blockingAwait();
  }

  /** A comment by whoever is logged in. */
  private static void comment(String listingId, String text) {
    // Builds the body with the presenter's own helper, so the server gets the same shape the
    // screen sends.
    new ListingRequestService().getApi().postListingComment(listingId, ListingCommentPresenter.buildCommentBody(text, null, null)).blockingGet();
  }

  private static int commentsOnServer(String listingId) {
    // Page 1 with a page size of 100, which is enough to count every comment these tests post.
    return new ListingRequestService().getApi().getListingComments(listingId, 1, 100, null).blockingGet().getData().size();
  }

  private static Data listingOnServer(String listingId) {
    return new ListingRequestService().getApi().getListingRequestBody(listingId, false).blockingGet().getData();
  }

  private static ExchangeData exchange(String state, String description, String rel) {
    // With no rel the links array stays empty; otherwise it holds one POST link with that rel,
    // which is what the screen's action button follows.
    String links = rel == null ? "" : "{\"rel\":\"" + rel + "\",\"title\":\"t\",\"href\":\"/x\",\"method\":\"POST\"}";
    // For example, ("B_SOLD_TO_OTHER", "Gone", null) yields state name B_SOLD_TO_OTHER, desc
    // ["Gone"] and links []. State and description are pasted in unescaped, so they must not
    // contain quotes.
    return new Gson().fromJson("{\"state\":{\"name\":\"" + state + "\",\"desc\":[\"" + description + "\"]},\"links\":[" + links + "]}",
        ExchangeData.class);
  }

  private ListingActivity open(String listingId) {
    // Passes only the id, so the screen loads the listing itself; the method returns once the
    // title shared by every listing here is visible.
    Intent intent = new Intent(context, ListingActivity.class).putExtra("listingId", listingId);
    ListingActivity listing = (ListingActivity) AppRule.start(intent);
    AppRule.idleUntil(() -> AppRule.visibleTexts(listing).contains("Two tickets #gig"));
    return listing;
  }
}
