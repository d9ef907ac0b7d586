package uk.co.taltevex.android.launcher;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.testing.AppRule;

/**
 * Starts the app on the host (not a test): the backend stand-in in-process, then the app under
 * Robolectric from the manifest's launcher intent with the Application the manifest names, and
 * prints each screen it reaches with its visible texts. With {@code -Dvibe.user=email:password}
 * that user is first created on the stand-in and the app logged in as them.
 */
public final class AppLauncher {

  public static void main(String[] args) {
    if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
      System.setProperty("robolectric.usePreinstrumentedJars", "false");
    }
    Result result = new JUnitCore().run(Request.aClass(Host.class));
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** The host's part: the device the app runs on. */
  @RunWith(RobolectricTestRunner.class)
  public static class Host {

    @Rule public final AppRule app = new AppRule();

    @Test
    public void run() throws Exception {
      System.out.println("Backend stand-in: " + AppRule.backend().url());
      String user = System.getProperty("vibe.user");
      if (user != null) {
        String[] login = user.split(":", 2);
        AppRule.createUser(login[0], login[1], "Vibe", "User");
        AppRule.logIn(login[0], login[1]);
      }
      show(AppRule.launchApp(), "");
      Activity main = AppRule.next();
      // the first tab's feed arrives from the stand-in meanwhile
      waitMillis(2000);
      show(main, "");
      ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
      waitMillis(500);
      show(main, " (drawer open)");
    }

    private static void waitMillis(long millis) {
      long until = System.currentTimeMillis() + millis;
      AppRule.idleUntil(() -> System.currentTimeMillis() > until);
    }

    private static void show(Activity activity, String state) {
      System.out.println("== " + activity.getClass().getName() + state);
      for (String text : AppRule.visibleTexts(activity)) {
        System.out.println("   " + text);
      }
    }
  }
}
