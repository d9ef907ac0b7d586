/*
 * Binds a MainActivity's view fields and click handlers from a source view hierarchy, then undoes
 * both in unbind. The constructor looks up each required view by id and stores it in the target's
 * fields. For four clickable views it attaches debouncing listeners that forward the click to a
 * method on the target. It keeps its own references to those four views so unbind can detach their
 * listeners. unbind is meant to run once per binding; a second call throws.
 */
package uk.co.taltevex.android.views.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import uk.co.taltevex.android.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which then uses the null as its "already cleared" marker.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listener; the target has no field for this view.
   */
  private View profileHeader;

  private View fabSellTickets;

  private View fabWantTickets;

  private View fabPost;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, and the quoted text names
    // the field in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'viewPager'", ViewPager.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.userBannerOverlay = Utils.findRequiredViewAsType(source, R.id.profile_header_banner_overlay, "field 'userBannerOverlay'", FrameLayout.class);
    target.userBanner = Utils.findRequiredViewAsType(source, R.id.profile_header_banner, "field 'userBanner'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userAdmin = Utils.findRequiredViewAsType(source, R.id.admin, "field 'userAdmin'", ImageView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'floatingActionButton'", FloatingActionButton.class);
    target.floatingActionsMenu = Utils.findRequiredViewAsType(source, R.id.floating_actions_menu, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
    target.overlay = Utils.findRequiredViewAsType(source, R.id.overlay, "field 'overlay'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.profile_header, "method 'startMyProfileActivity'");
    profileHeader = view;
    // Debouncing drops a click that arrives before the previous debounced click has been handled,
    // so a quick double tap calls startMyProfileActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startMyProfileActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_sell_tickets, "method 'onFabClickSell'");
    fabSellTickets = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClickSell();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_want_tickets, "method 'onFabClickWant'");
    fabWantTickets = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClickWant();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_post, "method 'onFabClickPost'");
    fabPost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFabClickPost();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Reading the target into a local first lets the fields be cleared after this.target is
    // nulled; a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.drawer = null;
    target.userBannerOverlay = null;
    target.userBanner = null;
    target.userName = null;
    target.userAdmin = null;
    target.floatingActionButton = null;
    target.floatingActionsMenu = null;
    target.overlay = null;
    // The listener is removed before the reference is dropped, so the view no longer calls back
    // into the released activity.
    profileHeader.setOnClickListener(null);
    profileHeader = null;
    fabSellTickets.setOnClickListener(null);
    fabSellTickets = null;
    fabWantTickets.setOnClickListener(null);
    fabWantTickets = null;
    fabPost.setOnClickListener(null);
    fabPost = null;
  }
}
