/*
 * Robolectric tests of the email-verification screen that ends registration. They cover changing
 * the address and resending the mail, refusing a malformed or taken address, and opening the email
 * app before and after a change or with none installed. openAs makes and signs in a fresh account,
 * then starts the screen with flow data holding just the email. Each change is typed into the
 * address box, the looper is run, and the change is confirmed. Checks wait for the server's answer
 * where one is needed.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.registration.RegistrationFlowData;
import uk.co.taltevex.android.data.repository.model.user.User;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class VerifyEmailActivityTest {

  @Rule public final AppRule app = new AppRule();

  private final Application context = RuntimeEnvironment.getApplication();

  @Test
  public void aChangedAddressIsSavedVerifiedByMailAndTheMailCanBeSentAgain() throws Exception {
    Activity verify = openAs("vic@example.com");
    verify.findViewById(R.id.update_address_button).performClick();
    ((EditText) verify.findViewById(R.id.email_edit_box)).setText("vic.new@example.com");
    // Lets work queued by the text change run before confirming.
    shadowOf(Looper.getMainLooper()).idle();
    verify.findViewById(R.id.update_address_button_confirm).performClick();
    // The use-app button reappears once the server has accepted the change.
    AppRule.idleUntil(() -> verify.findViewById(R.id.use_app_button).getVisibility() == View.VISIBLE);

    assertEquals(String.format(verify.getString(R.string.verify_email), "vic.new@example.com"),
        ((TextView) verify.findViewById(R.id.verify_subtext)).getText().toString());
    assertEquals("vic.new@example.com", Helpers.getSavedCredentials(context).getEmail());
    assertEquals("password1", Helpers.getSavedCredentials(context).getPassword());
    // Exactly one verification link has been mailed to the new address here, so the resend below
    // must raise the count to two.
    assertEquals(1, AppRule.mailedLinks("vic.new@example.com", "/emailVerifications/").size());

    // Shows the app's not-verified dialog; its positive button asks for another verification mail.
    BaseActivity.showEmailNotVerifiedDialog(verify, verify.getString(R.string.account_not_validated_message));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idleUntil(() -> AppRule.mailedLinks("vic.new@example.com", "/emailVerifications/").size() == 2);
  }

  @Test
  public void aMalformedAddressIsNotSentAndATakenOneLeavesTheFormOpenWithTheError() throws Exception {
    AppRule.createUser("wes@example.com", "password1", "Wes", "Hall");
    Activity verify = openAs("una@example.com");
    verify.findViewById(R.id.update_address_button).performClick();
    ((EditText) verify.findViewById(R.id.email_edit_box)).setText("una@example");
    shadowOf(Looper.getMainLooper()).idle();
    verify.findViewById(R.id.update_address_button_confirm).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowDialog.getLatestDialog());

    ((EditText) verify.findViewById(R.id.email_edit_box)).setText("wes@example.com");
    verify.findViewById(R.id.update_address_button_confirm).performClick();
    // A taken address needs the server's answer, which is shown as a dialog.
    AppRule.idleUntil(() -> ShadowDialog.getLatestDialog() != null);

    assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
        .startsWith("An account already exists for this e-mail address"));
    // After the refusal, the title, the open form and the saved email all stay as they were.
    assertEquals(verify.getString(R.string.we_cant_reach_you), ((TextView) verify.findViewById(R.id.verify_title)).getText().toString());
    assertTrue(verify.findViewById(R.id.update_address_button_confirm).isShown());
    assertEquals("una@example.com", Helpers.getSavedCredentials(context).getEmail());
  }

  @Test
  public void theEmailAppOpensAgainAfterTheAddressIsChanged() throws Exception {
    Activity verify = openAs("ida@example.com");
    verify.findViewById(R.id.open_email_app_button).performClick();
    // The button starts an activity in the email-app category.
    assertTrue(shadowOf(context).getNextStartedActivity().hasCategory(Intent.CATEGORY_APP_EMAIL));

    verify.findViewById(R.id.update_address_button).performClick();
    ((EditText) verify.findViewById(R.id.email_edit_box)).setText("ida.new@example.com");
    shadowOf(Looper.getMainLooper()).idle();
    verify.findViewById(R.id.update_address_button_confirm).performClick();
    // Waits for the button to show again after the change before pressing it a second time.
    AppRule.idleUntil(() -> verify.findViewById(R.id.open_email_app_button).getVisibility() == View.VISIBLE);
    verify.findViewById(R.id.open_email_app_button).performClick();

    Intent reopened = shadowOf(context).getNextStartedActivity();
    assertTrue(reopened != null && reopened.hasCategory(Intent.CATEGORY_APP_EMAIL));
  }

  @Test
  public void withNoEmailAppTheOpenEmailButtonLeavesTheScreenUp() throws Exception {
    Activity verify = openAs("jon@example.com");
    // With checks on, Robolectric starts only activities it can resolve, and no email app is
    // registered, so opening one fails.
    shadowOf(context).checkActivities(true);
    verify.findViewById(R.id.open_email_app_button).performClick();

    // That failure hides the button instead of closing the screen.
    assertEquals(View.GONE, verify.findViewById(R.id.open_email_app_button).getVisibility());
    assertFalse(verify.isFinishing());
  }

  /** A new account, logged in, on the screen the last registration step opens with its flow data. */
  private Activity openAs(String email) throws Exception {
    // Every account gets password1 and the same names; only the email differs.
    AppRule.createUser(email, "password1", "Vic", "Ng");
    AppRule.logIn(email, "password1");
    // The flow data carries just the email, as the last registration step passes it on.
    User user = new User();
    user.setEmail(email);
    RegistrationFlowData flow = new RegistrationFlowData();
    flow.setUser(user);
    return AppRule.start(new Intent(context, VerifyEmailActivity.class).putExtra("DATA", flow));
  }
}
