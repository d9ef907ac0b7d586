package uk.co.taltevex.android.views.activities.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.TokenRequestService;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.Helpers;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

  @Rule public final AppRule app = new AppRule();

  @Test
  public void aResetAskedForFromTheLoginScreenIsMailedAndConfirmed() throws Exception {
    AppRule.createUser("rita@example.com", "password1", "Rita", "Moss");
    // Starts at the login screen so the navigation from its forgot-password link is exercised too.
    Activity login = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    login.findViewById(R.id.forgot_password_text).performClick();
    Activity forgot = AppRule.next();

    ((EditText) forgot.findViewById(R.id.email_edit_box)).setText("rita@example.com");
    forgot.findViewById(R.id.forgot_password_button).performClick();
    AppRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

    AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(forgot.getString(R.string.forgot_password_complete_subtext, "rita@example.com"),
        ((TextView) done.findViewById(android.R.id.message)).getText().toString());
    assertEquals(1, AppRule.mailedLinks("rita@example.com", "/passwordResets/").size());
    // The positive button finishes the activity once the main looper runs.
    done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(forgot.isFinishing());

    // the mailed link's page sets a new password, once; then only the new one logs in
    String link = AppRule.mailedLinks("rita@example.com", "/passwordResets/").get(0);
    OkHttpClient http = new OkHttpClient();
    try (Response page = http.newCall(new Request.Builder().url(link).build()).execute()) {
      // A GET of the link serves a form with a password field.
      assertTrue(page.body().string().contains("name=\"password\""));
    }
    // The new password holds a '+' and a space, which form encoding escapes, so the login check
    // below shows they arrived intact.
    Request set = new Request.Builder().url(link).post(new FormBody.Builder().add("password", "new+password 2").build()).build();
    // The same request is sent twice; the link sets a password once and answers 404 after that.
    try (Response changed = http.newCall(set).execute(); Response again = http.newCall(set).execute()) {
      assertEquals(200, changed.code());
      assertEquals(404, again.code());
    }
    TokenRequestService.TokenApi tokens = new TokenRequestService().getTokenRequestAPI();
    assertEquals(200, tokens.getTokenRequest(Helpers.buildLoginParams("rita@example.com", "new+password 2", forgot)).blockingGet().code());
    assertEquals(401, tokens.getTokenRequest(Helpers.buildLoginParams("rita@example.com", "password1", forgot)).blockingGet().code());
  }

  @Test
  public void anUnknownAddressIsConfirmedAlikeButMailedNothing() throws Exception {
    // Started directly, since the path from the login screen is covered above.
    Activity forgot = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class));

    ((EditText) forgot.findViewById(R.id.email_edit_box)).setText("nobody.here@example.com");
    forgot.findViewById(R.id.forgot_password_button).performClick();
    AppRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

    assertEquals(forgot.getString(R.string.forgot_password_complete_subtext, "nobody.here@example.com"),
        ((TextView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message)).getText().toString());
    // The dialog text matches the known-address case, so the screen alone cannot tell whether the
    // address exists.
    assertTrue(AppRule.mailedLinks("nobody.here@example.com", "/passwordResets/").isEmpty());
  }

  @Test
  public void aMalformedEmailIsRefusedBeforeAnyRequest() throws Exception {
    Activity forgot = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class));

    ((EditText) forgot.findViewById(R.id.email_edit_box)).setText("sam@example");
    forgot.findViewById(R.id.forgot_password_button).performClick();
    // A single idle suffices because the error shows without any network round trip.
    shadowOf(Looper.getMainLooper()).idle();

    // The validation message shows with a leading bullet.
    assertTrue(AppRule.visibleTexts(forgot).contains("• " + forgot.getString(R.string.email_validation_error_message)));
    // No dialog shows, so no confirmation was reached.
    assertNull(ShadowDialog.getLatestDialog());
  }
}
