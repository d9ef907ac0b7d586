/*
 * Callbacks a splash presenter uses to navigate on, show errors, or request an app update.
 */
package uk.co.taltevex.android.views.activities;

import android.content.Context;

public interface SplashView {
  void openMain();
  void showError(final String error);
  Context getContext();
  void showUpdateRequired();
  void navigateToNextScreen();
  void showAccountGone();
}
