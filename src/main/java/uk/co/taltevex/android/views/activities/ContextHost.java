/*
 * Contract for a host that supplies a Context and shows a badge count.
 */
package uk.co.taltevex.android.views.activities;

import android.content.Context;

public interface ContextHost {

  Context getContext();

  void setBadgeCount(int badgeCount);
}
