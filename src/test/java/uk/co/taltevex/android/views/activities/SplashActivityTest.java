package uk.co.taltevex.android.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.listing.ListingActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

  @Rule public final AppRule app = new AppRule();

  @Test
  public void theLauncherLogsInWithTheStoredCredentialsAndReachesMain() throws Exception {
    AppRule.createUser("splash.ann@example.com", "password1", "Ann", "Lee");
    // Only credentials are saved, with no token, so the splash screen must request the token
    // itself before main can show the user's name.
    Helpers.saveCredentials(RuntimeEnvironment.getApplication(), "splash.ann@example.com", "password1");

    assertTrue(AppRule.launchApp() instanceof SplashActivity);
    Activity main = AppRule.next();

    assertTrue(main instanceof MainActivity);
    assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
  }

  @Test
  public void aStoredLoginTheBackendRefusesIsLoggedOut() throws Exception {
    AppRule.createUser("splash.bob@example.com", "password1", "Bob", "Ray");
    AppRule.logIn("splash.bob@example.com", "password1");
    // logIn stored a token; overwriting the credentials with a wrong password leaves a login the
    // backend refuses.
    Helpers.saveCredentials(RuntimeEnvironment.getApplication(), "splash.bob@example.com", "changed-elsewhere");

    Activity splash = AppRule.launchApp();
    Activity main = AppRule.next();

    assertTrue(main instanceof MainActivity);
    assertEquals(main.getString(R.string.logged_out_message), ((TextView) splash.findViewById(R.id.error_message)).getText().toString());
    // A refused login clears both the saved credentials and the token, so main comes up as a
    // guest.
    assertNull(Helpers.getSavedCredentials(main).getEmail());
    assertNull(Helpers.getToken(main));
    assertEquals(main.getString(R.string.drawer_logged_out_name), ((TextView) main.findViewById(R.id.user_name)).getText().toString());
  }

  @Test
  public void aFirstStartWithoutALoginGoesOnAsAGuestUntold() {
    // Nothing is saved beforehand, so the splash screen has no login to try.
    Activity splash = AppRule.launchApp();

    assertTrue(AppRule.next() instanceof MainActivity);
    assertEquals(View.GONE, splash.findViewById(R.id.error_message).getVisibility());
  }

  @Test
  public void aStoredLoginOfAClosedAccountShowsItIsGoneAndGoesOnAsAGuest() throws Exception {
    AppRule.createUser("splash.cy@example.com", "password1", "Cy", "Dee");
    Helpers.saveCredentials(RuntimeEnvironment.getApplication(), "splash.cy@example.com", "password1");
    // The account is closed after its credentials were stored, as if closed elsewhere.
    AppRule.backend().closeAccount("splash.cy@example.com");

    Activity splash = AppRule.launchApp();
    Activity main = AppRule.next();

    assertTrue(main instanceof MainActivity);
    assertEquals(splash.getString(R.string.account_gone), ((TextView) splash.findViewById(R.id.error_message)).getText().toString());
    assertNull(Helpers.getSavedCredentials(main).getEmail());
    assertNull(Helpers.getToken(main));
  }

  @Test
  public void aListingLinkThatOpenedTheAppIsOpenedOnceMainIsUp() {
    Application app = RuntimeEnvironment.getApplication();
    // The launcher intent carrying a listing URI acts as a link that opened the app.
    AppRule.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).setData(Uri.parse("vibe://listing/l1")));

    assertTrue(AppRule.next() instanceof MainActivity);
    // The listing screen is the activity started after main, so the link waits until main is up.
    Intent listing = shadowOf(app).getNextStartedActivity();
    assertEquals(ListingActivity.class.getName(), listing.getComponent().getClassName());
    assertEquals("vibe://listing/l1", listing.getDataString());
  }
}
