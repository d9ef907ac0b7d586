/*
 * Binds LikedByActivity's three view fields to views looked up by id under a root view, and clears
 * them again. The constructor fills recyclerView, loading and swipeRefresh, each of which must
 * exist with the stated type. unbind nulls the fields and forgets the target, so it can run only
 * once per binding.
 */
package uk.co.taltevex.android.views.activities.likes;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class LikedByActivity_ViewBinding implements Unbinder {
  private LikedByActivity target;

  public LikedByActivity_ViewBinding(LikedByActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type raises an error, and the quoted field name is there
    // to identify the field in that message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.liked_by_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading_screen, "field 'loading'", LinearLayout.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    LikedByActivity target = this.target;
    // A second unbind fails here. The target reference is dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loading = null;
    target.swipeRefresh = null;
  }
}
