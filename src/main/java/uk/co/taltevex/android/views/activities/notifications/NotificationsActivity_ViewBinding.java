/*
 * Wires the four @BindView fields of NotificationsActivity to views found in a given root, and
 * clears them again. The constructor looks up each id and assigns it, and unbind may then run only
 * once.
 */
package uk.co.taltevex.android.views.activities.notifications;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import uk.co.taltevex.android.R;

public class NotificationsActivity_ViewBinding implements Unbinder {
  private NotificationsActivity target;

  public NotificationsActivity_ViewBinding(NotificationsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when a view is missing or has another type,
    // so a layout change fails at bind time.
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notifications_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.notificationsLoading = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notifications_loading_screen, "field 'notificationsLoading'", LinearLayout.class);
    target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.notificationsEmptyLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notifications_empty, "field 'notificationsEmptyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NotificationsActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.notificationsLoading = null;
    target.swipeRefreshLayout = null;
    target.notificationsEmptyLayout = null;
  }
}
