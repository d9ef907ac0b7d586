/*
 * Thin pass-throughs: two go to Helpers (status bar tint and the verified-role check), and one
 * marks the create-listing tutorial as seen in TutorialStore.
 */
package uk.co.taltevex.android.utils;

import android.app.Activity;
import android.content.Context;

import uk.co.taltevex.android.data.repository.local.TutorialStore;

public class AppUtils {

  public static void setStatusBarColor(Activity activity, int colorResId) {
    Helpers.tintStatusBar(activity, colorResId);
  }

  public static boolean isEmailVerified(Context context) {
    return Helpers.hasVerifiedUserRole(context);
  }

  public static void onListingFormOpened(Context context) {
    new TutorialStore(context).setCreateListingTutorialSeen();
  }
}
