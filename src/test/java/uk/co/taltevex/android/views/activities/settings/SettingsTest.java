/*
 * Checks the drawer's feedback form and static web pages against the backend AppRule runs.
 * Feedback is verified by reading the backend server's private feedback list through reflection,
 * so the test sees exactly what the server stored; the list's size taken before the first click
 * lets it prove that an invalid form sent nothing.
 */
package uk.co.taltevex.android.views.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.testing.AppRule;
import vibe.backend.BackendServer;

/** Feedback and the static pages, from the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  @Rule public final AppRule app = new AppRule();

  /** A feedback without a message is not sent; with one it reaches the stand-in, trimmed. */
  @Test
  public void feedbackNeedsAMessageThenReachesTheStandIn() throws Exception {
    AppRule.newUser("Fay", "Feedback");
    // The reflected list is the server's own object, so later size checks see new entries without
    // reading it again.
    List<JsonObject> received = received();
    int before = received.size();
    Activity feedback = AppRule.fromDrawer(R.id.nav_feedback);

    ((Spinner) feedback.findViewById(R.id.settings_feedback_spinner)).setSelection(1);
    EditText message = feedback.findViewById(R.id.settings_feedback_editText);
    feedback.findViewById(R.id.settings_feedback_button).performClick();
    // With topic 1 chosen and an empty message, the field shows its validation error instead of
    // sending.
    assertEquals(feedback.getString(R.string.settings_feedback_message_validation_error_message), message.getError().toString());
    // Gives any send half a second, then drains the main looper, so the absence of a dialog and of
    // new feedback is meaningful.
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowDialog.getLatestDialog());
    assertEquals(before, received.size());

    // The surrounding spaces must be trimmed before sending, as the assertion on the message
    // shows.
    message.setText("  The map is great  ");
    feedback.findViewById(R.id.settings_feedback_button).performClick();
    AppRule.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idleUntil(feedback::isFinishing);

    JsonObject sent = received.get(received.size() - 1);
    // Spinner position 1 is sent as the category Bug report.
    assertEquals("Bug report", sent.get("category").getAsString());
    assertEquals("The map is great", sent.get("message").getAsString());
  }

  /** FAQ opens its page; About opens its page with the version and the third-party notices. */
  @Test
  public void staticPagesOpenTheirAddressAndAboutShowsTheVersionAndNotices() {
    Activity faq = AppRule.fromDrawer(R.id.settings_faqs);
    assertEquals("https://www.eventsapp.example/embed/faq.html", shadowOf((WebView) faq.findViewById(R.id.settings_webview)).getLastLoadedUrl());

    Activity about = AppRule.fromDrawer(R.id.settings_about);
    assertEquals("https://www.eventsapp.example/embed/about.html", shadowOf((WebView) about.findViewById(R.id.settings_webview)).getLastLoadedUrl());
    shadowOf(Looper.getMainLooper()).idle();
    // The version is read as the title of the about_version menu item, after idling so the menu is
    // populated.
    assertEquals("2.2.5(55)", ((Toolbar) about.findViewById(R.id.toolbar)).getMenu().findItem(R.id.about_version).getTitle().toString());
    shadowOf(about).clickMenuItem(R.id.about_third_party);
    Dialog notices = ShadowDialog.getLatestDialog();
    assertTrue(notices.isShowing());
  }

  /** The feedback the stand-in has received (it offers no read-back route). */
  @SuppressWarnings("unchecked")
  private static List<JsonObject> received() throws Exception {
    // Looks up the private field named feedback on BackendServer; if that field is renamed, this
    // throws NoSuchFieldException.
    Field feedback = BackendServer.class.getDeclaredField("feedback");
    feedback.setAccessible(true);
    return (List<JsonObject>) feedback.get(AppRule.backend());
  }
}
