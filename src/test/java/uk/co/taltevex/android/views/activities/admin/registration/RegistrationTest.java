/*
 * Robolectric tests of account registration across its screens: email and password, a picture
 * picked and cropped, names and mobile number, the SMS code and the legal switches. The full run
 * checks what ends up saved and in the token. Two shorter runs start part-way, with flow data in
 * the "DATA" extra where needed, and check that a refused domain or a wrong SMS code keeps the
 * user where they are. SMS codes are read from the backend's outbox through smsCode, while
 * submitDetails and pickAvatar cover steps shared between tests.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.registration.RegistrationFlowData;
import uk.co.taltevex.android.data.repository.model.token.VibeToken;
import uk.co.taltevex.android.data.repository.model.user.User;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.LoginRegisterActivity;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

  @Rule public final AppRule app = new AppRule();

  private final Application context = RuntimeEnvironment.getApplication();

  @Test
  public void registeringThroughEveryStepEndsWithAPromotedAccountWithAvatar() throws Exception {
    Activity entry = AppRule.start(new Intent(context, LoginRegisterActivity.class));
    entry.findViewById(R.id.create_account_button).performClick();
    Activity emailStep = AppRule.next();
    type(emailStep, R.id.email_edit_box, "cara@example.com");
    type(emailStep, R.id.password_edit_box, "password1");
    emailStep.findViewById(R.id.create_account_button).performClick();

    Activity imageStep = AppRule.next();
    pickAvatar(imageStep);
    // The button shows only after the cropped picture has come back, so the test waits for it
    // before pressing.
    AppRule.idleUntil(() -> imageStep.findViewById(R.id.use_picture_button).isShown());
    imageStep.findViewById(R.id.use_picture_button).performClick();

    Activity detailsStep = AppRule.next();
    Activity mobileStep = submitDetails(detailsStep);
    // No button is pressed here: entering the code is enough for the screen to move on to the
    // legal step.
    type(mobileStep, R.id.verify_code_edit_text, smsCode());

    Activity legalStep = AppRule.next();
    // All three switches are set before continuing.
    for (int id : new int[] {R.id.terms_switch, R.id.privacy_switch, R.id.in_control_switch}) {
      ((CompoundButton) legalStep.findViewById(id)).setChecked(true);
    }
    legalStep.findViewById(R.id.continue_button).performClick();
    AppRule.idleUntil(() -> legalStep.findViewById(R.id.one_last_thing_layout).getVisibility() == View.VISIBLE);

    // The closing text must name the address typed on the first step.
    assertEquals(String.format(legalStep.getString(R.string.verify_email), "cara@example.com"),
        ((TextView) legalStep.findViewById(R.id.one_last_thing_subtext)).getText().toString());
    assertEquals("password1", Helpers.getSavedCredentials(context).getPassword());
    VibeToken token = Helpers.getToken(context);
    assertEquals("Cara", token.getData().getProfile().getPublic().getFirstName());
    assertNotNull(token.getData().getProfile().getPublic().getAvatarUrl());
    // Only the tail is compared, so anything stored before the typed digits does not matter.
    assertTrue(token.getData().getProfile().getPrivate().getVerifiedMobileNumber().endsWith("2025550123"));
  }

  @Test
  public void anAddressTheCheckRefusesKeepsTheUserOnTheFirstStep() throws Exception {
    Activity emailStep = AppRule.start(new Intent(context, EmailAndPasswordActivity.class));
    // The address is well formed but its domain fails the check, which must keep the user on this
    // screen.
    type(emailStep, R.id.email_edit_box, "dan@example.c");
    type(emailStep, R.id.password_edit_box, "password1");
    emailStep.findViewById(R.id.create_account_button).performClick();

    AppRule.idleUntil(() -> AppRule.visibleTexts(emailStep).contains("• Did you mistype? This email domain does not exist"));
    // Nothing was started, so the flow did not move on.
    assertNull(shadowOf(context).getNextStartedActivity());
  }

  @Test
  public void aWrongSmsCodeIsMarkedIncorrectAndTheUserStays() throws Exception {
    User user = new User();
    user.setEmail("eve@example.com");
    user.setPassword("password1");
    RegistrationFlowData flow = new RegistrationFlowData();
    flow.setUser(user);
    // Starting on the details screen with the flow data the earlier steps would hand over skips
    // the email and picture screens.
    Activity mobileStep = submitDetails(AppRule.start(new Intent(context, ProfileDetailsActivity.class).putExtra("DATA", flow)));

    // The code typed is sure to differ from the real one: if "1111" was sent, "2222" is typed,
    // otherwise "1111".
    type(mobileStep, R.id.verify_code_edit_text, smsCode().equals("1111") ? "2222" : "1111");
    AppRule.idleUntil(() -> ((TextInputLayout) mobileStep.findViewById(R.id.verify_code_input_layout)).getError() != null);

    assertEquals(mobileStep.getString(R.string.incorrect_code),
        ((TextInputLayout) mobileStep.findViewById(R.id.verify_code_input_layout)).getError().toString());
    // The wrong code starts no further screen.
    assertNull(shadowOf(context).getNextStartedActivity());
  }

  /** Names and a mobile number on step 3; returns the SMS code screen it moves on to. */
  private Activity submitDetails(Activity detailsStep) {
    type(detailsStep, R.id.first_name_edit_box, "Cara");
    type(detailsStep, R.id.last_name_edit_box, "Bell");
    type(detailsStep, R.id.mobile_number_edit_text, "2025550123");
    // Runs what the text changes queued on the main thread before the button is pressed.
    shadowOf(Looper.getMainLooper()).idle();
    detailsStep.findViewById(R.id.add_details_button).performClick();
    // The next activity started is the SMS code screen.
    return AppRule.next();
  }

  /** Picks a picture file through the app's picker and cropper, as the gallery would hand it over. */
  private void pickAvatar(Activity screen) throws Exception {
    // Granting these up front keeps the picker from asking for them.
    shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // A plain 40 by 40 PNG in the cache directory serves as the picked picture.
    File picture = new File(context.getCacheDir(), "selfie.png");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    screen.findViewById(R.id.select_picture_button).performClick();
    Intent chooser = shadowOf(context).getNextStartedActivity();
    // Answers the chooser that the click started as a gallery would, with the file's URI.
    shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

    Activity cropper = AppRule.next();
    // The cropper's result is forwarded by hand, since Robolectric does not route it back to the
    // screen.
    shadowOf(screen).receiveResult(cropper.getIntent(), shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
  }

  /**
   * Scans every outbox message and keeps the code of the last one of kind "sms", so with several
   * sent the latest wins; the result is null when none was sent.
   */
  private static String smsCode() throws Exception {
    String code = null;
    for (JsonElement message : AppRule.backend().outbox()) {
      JsonObject m = message.getAsJsonObject();
      if ("sms".equals(m.get("kind").getAsString())) {
        code = m.get("code").getAsString();
      }
    }
    return code;
  }

  private static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }
}
