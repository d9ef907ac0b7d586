/*
 * Robolectric tests that drive the login screen against the backend AppRule sets up. One test
 * signs in from the entry screen and checks the saved session and the result passed back. The
 * other checks that a malformed address is refused on the device, while a wrong password brings up
 * the server's message. Each step types into fields with type and clicks. It then runs the main
 * looper, through AppRule.idleUntil where a server reply has to arrive first.
 */
package uk.co.taltevex.android.views.activities.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.Helpers;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

  @Rule public final AppRule app = new AppRule();

  @Test
  public void loggingInStoresTheSessionAndHandsOkBackToTheEntryScreen() throws Exception {
    // The returned id is compared later with the one the app stores after signing in.
    String userId = AppRule.createUser("lou@example.com", "password1", "Lou", "Reed");
    Activity entry = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class));
    entry.findViewById(R.id.login_button).performClick();
    Activity login = AppRule.next();

    type(login, R.id.email_edit_box, "lou@example.com");
    type(login, R.id.password_edit_box, "password1");
    login.findViewById(R.id.login_button).performClick();
    // Signing in waits on the server, so the looper runs until the screen finishes; asserting
    // earlier would find no result code yet.
    AppRule.idleUntil(login::isFinishing);

    assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    assertEquals("lou@example.com", Helpers.getSavedCredentials(login).getEmail());
    assertEquals(userId, Helpers.getUserId(login));
    // Robolectric does not pass a finished screen's result back on its own, so it is delivered by
    // hand; the entry screen must then finish on RESULT_OK.
    shadowOf(entry).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
    assertTrue(entry.isFinishing());
  }

  @Test
  public void aMalformedEmailIsRefusedOnTheScreenAndAWrongPasswordShowsTheServersMessage() throws Exception {
    AppRule.createUser("max@example.com", "password1", "Max", "Roe");
    Activity login = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));

    // The address has no "@", so the screen's own check refuses it and no request is made; one
    // idle of the main looper is enough.
    type(login, R.id.email_edit_box, "max.example.com");
    type(login, R.id.password_edit_box, "password1");
    login.findViewById(R.id.login_button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(AppRule.visibleTexts(login).contains("• " + login.getString(R.string.email_validation_error_message)));
    // No dialog shows that nothing reached the server.
    assertNull(ShadowDialog.getLatestDialog());

    type(login, R.id.email_edit_box, "max@example.com");
    type(login, R.id.password_edit_box, "password2");
    login.findViewById(R.id.login_button).performClick();
    // A wrong password needs a server round trip, so the looper runs until a dialog appears.
    AppRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
    Dialog error = ShadowDialog.getLatestDialog();
    assertEquals("Incorrect e-mail address or password", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    assertFalse(login.isFinishing());
    // A failed sign-in leaves no saved email.
    assertNull(Helpers.getSavedCredentials(login).getEmail());
  }

  private static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }
}
