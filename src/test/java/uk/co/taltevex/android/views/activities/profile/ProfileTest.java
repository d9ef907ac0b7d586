/*
 * Drives the profile screens end to end against the backend that AppRule runs: each test registers
 * users through AppRule, seeds data through the app's own service APIs, and launches activities.
 * It follows each newly started activity with AppRule.next, then checks both the UI and what the
 * backend stored. Asynchronous loads are waited on with AppRule.idleUntil polling a condition, not
 * with fixed waits. The tests rely on AppRule.newUser leaving the most recently created user
 * signed in, so the order of newUser calls decides whose session each request uses.
 */
package uk.co.taltevex.android.views.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.GenericRequestService;
import uk.co.taltevex.android.data.repository.cloud.profile.EditMyProfileService;
import uk.co.taltevex.android.data.repository.model.profile.Profile;
import uk.co.taltevex.android.data.repository.model.user.UserProfile;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.MainActivity;
import uk.co.taltevex.android.views.fragments.feed.FeedAdapter;

/** A profile from the drawer header, editing mine, reporting someone else. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

  /**
   * The rule is applied around every test method; the static AppRule helpers used below depend on
   * what it sets up.
   */
  @Rule public final AppRule app = new AppRule();

  /** The drawer header opens my profile with my details, my listings, and my own menu. */
  @Test
  public void theDrawerHeaderOpensMyProfileWithMyListings() throws Exception {
    AppRule.newUser("Pat", "Profile");
    UserProfile edit = new UserProfile();
    edit.setAbout("Gig goer");
    // Sets the about text through the same edit API the app uses, blocking until the call
    // completes so the profile already carries it when the screen loads.
    new EditMyProfileService().getApi().edit(edit, Helpers.getUserId(RuntimeEnvironment.getApplication())).blockingAwait();
    // createListing returns the new listing's id, compared below with the first item in the
    // profile's listings adapter.
    String mine = AppRule.createListing("/api/v1/listings", "My gig");

    MainActivity main = (MainActivity) AppRule.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    main.findViewById(R.id.profile_header).performClick();
    // AppRule.next returns the activity the header click started; the cast fails if that is not a
    // ProfileActivity.
    ProfileActivity profile = (ProfileActivity) AppRule.next();
    RecyclerView posts = profile.findViewById(R.id.listings_recycler_view);
    // Waits for both the single listing to arrive and the loading view to hide, so the text
    // assertions below do not read a half-loaded screen.
    AppRule.idleUntil(() -> posts.getAdapter().getItemCount() == 1 && !profile.findViewById(R.id.loading).isShown());

    assertTrue(AppRule.visibleTexts(profile).contains("Pat Profile"));
    assertTrue(AppRule.visibleTexts(profile).contains("Gig goer"));
    assertEquals(mine, ((FeedAdapter) posts.getAdapter()).getItems().get(0).getId());
    // On my own profile the edit item shows and the report item is hidden; the report test below
    // checks the opposite case on another user's profile.
    assertTrue(menu(profile).findItem(R.id.profile_edit).isVisible());
    assertFalse(menu(profile).findItem(R.id.profile_report).isVisible());
    shadowOf(profile).clickMenuItem(R.id.profile_share);
    // A one-element array because the lambda cannot assign a local variable; it keeps the intent
    // found while polling.
    Intent[] chooser = new Intent[1];
    // Polls the application's started-activity queue until the share chooser appears; each call to
    // getNextStartedActivity removes the intent it returns, so the found one must be kept.
    AppRule.idleUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
    assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
  }

  /** Every field, through its own picker, is saved; the token and saved e-mail follow. */
  @Test
  public void editingMyProfileSavesEveryFieldAndUpdatesTheStoredSession() throws Exception {
    AppRule.newUser("Ed", "Old");
    // The nanoTime suffix makes the address unique on each run, so the save is not refused as
    // using a taken e-mail, the case the next test provokes.
    String email = "new" + System.nanoTime() + "@example.com";
    Activity edit = AppRule.fromDrawer(R.id.nav_edit_profile);

    ((EditText) edit.findViewById(R.id.edit_my_profile_first_name)).setText("Eddie");
    ((EditText) edit.findViewById(R.id.edit_my_profile_email)).setText(email);
    edit.findViewById(R.id.edit_my_profile_location).performClick();
    // The location field starts the place picker for a result; receiveResult then delivers a place
    // name and LatLng to the form as the picker's answer.
    Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
    assertEquals("com.google.android.gms.location.places.ui.PICK_PLACE", picker.getAction());
    shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent()
        .putExtra("selected_place_name", "London").putExtra("selected_place_lat_lng", new LatLng(51.5074, -0.1278)));
    edit.findViewById(R.id.edit_my_profile_about_edit).performClick();
    Activity about = AppRule.next();
    ((EditText) about.findViewById(R.id.edit_my_profile_about_text)).setText("Front row always");
    shadowOf(about).clickMenuItem(R.id.action_save);
    AppRule.finishInto(edit, about);
    edit.findViewById(R.id.edit_my_profile_social_instagram).performClick();
    Activity instagram = AppRule.next();
    WebView login = instagram.findViewById(R.id.instagram_webview);
    // Simulates the Instagram web login reaching a profile address; the username asserted later,
    // eddie.gigs, is the path segment of this address.
    shadowOf(login).getWebViewClient().shouldOverrideUrlLoading(login, "https://www.instagram.com/eddie.gigs/");
    AppRule.finishInto(edit, instagram);
    edit.findViewById(R.id.edit_my_profile_social_facebook).performClick();
    // Facebook login is not offered here; clicking its field only shows this toast.
    assertEquals("Facebook Login is not available", ShadowToast.getTextOfLatestToast());

    shadowOf(edit).clickMenuItem(R.id.action_save);
    // The form finishes only after saving, so waiting on isFinishing is what places the server
    // reads below after the save.
    AppRule.idleUntil(edit::isFinishing);

    // Reads the saved profile back from the backend: as the assertions show, public holds name and
    // location, protected holds about and social accounts, and private holds e-mail and
    // coordinates.
    JsonObject saved = AppRule.get("/api/v1/users/me").getAsJsonObject("profile");
    assertEquals("Eddie", saved.getAsJsonObject("public").get("firstName").getAsString());
    assertEquals("London", saved.getAsJsonObject("public").get("location").getAsString());
    assertEquals("Front row always", saved.getAsJsonObject("protected").get("about").getAsString());
    assertEquals("eddie.gigs", saved.getAsJsonObject("protected").getAsJsonArray("socialMediaAccounts")
        .get(0).getAsJsonObject().get("username").getAsString());
    assertEquals(email, saved.getAsJsonObject("private").get("email").getAsString());
    // Compared within 1e-9, a tolerance for a double that has passed through JSON.
    assertEquals(51.5074, saved.getAsJsonObject("private").getAsJsonObject("geoLocation").get("lat").getAsDouble(), 1e-9);
    // The token and the saved credentials are local session state; the new e-mail must replace the
    // old one while the password set by newUser, password1, stays.
    Profile stored = Helpers.getToken(RuntimeEnvironment.getApplication()).getData().getProfile();
    assertEquals("Eddie", stored.getPublic().getFirstName());
    assertEquals(email, Helpers.getSavedCredentials(RuntimeEnvironment.getApplication()).getEmail());
    assertEquals("password1", Helpers.getSavedCredentials(RuntimeEnvironment.getApplication()).getPassword());
  }

  /** Leaving an unchanged form just closes; a changed one asks first and sends nothing; a refused save stays open. */
  @Test
  public void aChangedFormAsksBeforeDiscardingAndARefusedSaveStaysOpen() throws Exception {
    // newUser returns the e-mail it registered; the first user's address is later typed in as one
    // that is already taken, and the second user is the one signed in.
    String taken = AppRule.newUser("Ann", "Other");
    String email = AppRule.newUser("Ed", "Old");
    Activity edit = AppRule.fromDrawer(R.id.nav_edit_profile);
    // The home item on an untouched form closes it at once, with no dialog.
    shadowOf(edit).clickMenuItem(android.R.id.home);
    assertTrue(edit.isFinishing());

    Activity changed = AppRule.fromDrawer(R.id.nav_edit_profile);
    ((EditText) changed.findViewById(R.id.edit_my_profile_first_name)).setText("Eddie");
    shadowOf(changed).clickMenuItem(android.R.id.home);
    // With a change pending, home must not finish; it raises the discard dialog, looked up by its
    // title.
    assertFalse(changed.isFinishing());
    AppRule.dialog(changed.getString(R.string.discard_changes)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idleUntil(changed::isFinishing);
    // Discarding sends nothing, so the server still has the original first name.
    assertEquals("Ed", AppRule.get("/api/v1/users/me").getAsJsonObject("profile").getAsJsonObject("public").get("firstName").getAsString());

    Activity refused = AppRule.fromDrawer(R.id.nav_edit_profile);
    ((EditText) refused.findViewById(R.id.edit_my_profile_email)).setText(taken);
    shadowOf(refused).clickMenuItem(R.id.action_save);
    // Saving with another user's address is refused by the server and reported in an error dialog;
    // dismissing it leaves the form open.
    AppRule.dialog(refused.getString(R.string.error_dialog_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs the dismissal's queued work before checking that the form did not finish.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(refused.isFinishing());
    // The refused save must not touch the stored credentials, which still hold the signed-in
    // user's original address.
    assertEquals(email, Helpers.getSavedCredentials(RuntimeEnvironment.getApplication()).getEmail());
  }

  /** Someone else's profile offers a report; the report blocks them, so they can no longer make me offers. */
  @Test
  public void aReportFromAProfileBlocksTheUser() throws Exception {
    String other = AppRule.newUser("Rob", "Rogue");
    // Read while the first user is still signed in, so this is that user's id; the next newUser
    // switches the session to the reporter.
    String otherId = Helpers.getUserId(RuntimeEnvironment.getApplication());
    AppRule.newUser("Val", "Victim");
    String mine = AppRule.createListing("/api/v1/listings", "My gig");
    // Starts a main activity and opens the other user's profile by id from it; AppRule.next then
    // returns the profile screen.
    ProfileActivity.start(AppRule.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), otherId);
    ProfileActivity profile = (ProfileActivity) AppRule.next();
    AppRule.idleUntil(() -> AppRule.visibleTexts(profile).contains("Rob Rogue"));
    // On someone else's profile the edit item is hidden, and the report item is used below.
    assertFalse(menu(profile).findItem(R.id.profile_edit).isVisible());

    shadowOf(profile).clickMenuItem(R.id.profile_report);
    Activity report = AppRule.next();
    // Submitting before a topic is chosen shows the topic error instead of sending the report.
    shadowOf(report).clickMenuItem(R.id.action_report);
    assertTrue(report.findViewById(R.id.report_user_topic_error).isShown());
    ((Spinner) report.findViewById(R.id.report_user_spinner)).setSelection(1);
    ((EditText) report.findViewById(R.id.report_user_edit_text)).setText("Abusive messages");
    // With topic index 1 and a message set, the report is sent and a success dialog follows; the
    // report screen finishes once that dialog is confirmed.
    shadowOf(report).clickMenuItem(R.id.action_report);
    AppRule.dialog(report.getString(R.string.report_dialog_success_title)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idleUntil(report::isFinishing);

    // Signs back in as the reported user, so the next request is made as them.
    AppRule.logIn(other, "password1");
    HashMap<String, Object> offer = new HashMap<>();
    offer.put("amount", "25");
    // An offer on the reporter's listing must be answered with 403, showing the report blocked its
    // sender; the amount is sent as a string.
    assertEquals(403, new GenericRequestService().getGenericRequestApi().postRequest("/api/v1/exchanges/" + mine + "/offers", offer).blockingGet().code());
  }

  // ---- helpers

  private static Menu menu(Activity screen) {
    // Idles the main looper so pending main-thread work has run before the toolbar's menu and its
    // items' visibility are read.
    shadowOf(Looper.getMainLooper()).idle();
    return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
  }
}
