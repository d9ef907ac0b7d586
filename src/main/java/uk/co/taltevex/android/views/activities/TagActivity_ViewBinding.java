/*
 * Assigns TagActivity's four bound view fields from a source hierarchy by id and clears them again
 * on unbind.
 */
package uk.co.taltevex.android.views.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class TagActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind and then used as the "already cleared" marker.
   */
  private TagActivity target;

  public TagActivity_ViewBinding(TagActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewPager'", ViewPager.class);
    target.mediaRecyclerView = Utils.findRequiredViewAsType(source, R.id.media_recycler_view, "field 'mediaRecyclerView'", RecyclerView.class);
    // The scrim is looked up as a plain View, so any view class is accepted.
    target.scrim = Utils.findRequiredView(source, R.id.scrim, "field 'scrim'");
  }

  @Override
  public void unbind() {
    TagActivity target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.mediaRecyclerView = null;
    target.scrim = null;
  }
}
