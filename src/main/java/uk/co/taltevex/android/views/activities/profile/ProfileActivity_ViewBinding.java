/*
 * Connects ProfileActivity's view fields to their layout views, and later releases them. The
 * constructor finds each view under source by id, checks its type, and assigns it to the matching
 * field on the target. unbind sets the same fields and the stored target to null, so it may run
 * only once per binding.
 */
package uk.co.taltevex.android.views.activities.profile;

import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.custom.LoadingView;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null value then marks the binding as already
   * cleared.
   */
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, naming the
    // quoted field in its message, so a layout that drops or changes one of these views fails here
    // instead of leaving a null field.
    target.profileName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", TextView.class);
    target.profileRating = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profile_rating, "field 'profileRating'", RatingBar.class);
    target.profileLocation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profile_location, "field 'profileLocation'", TextView.class);
    target.profileMemberSince = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profile_member_since, "field 'profileMemberSince'", TextView.class);
    target.profileLastOnline = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profile_last_online, "field 'profileLastOnline'", TextView.class);
    target.profileAboutContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profile_about_content, "field 'profileAboutContent'", TextView.class);
    target.roleAdmin = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.role_admin, "field 'roleAdmin'", ImageView.class);
    target.rolePayPal = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.role_paypal_linked, "field 'rolePayPal'", ImageView.class);
    target.profileRoles = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.profile_roles, "field 'profileRoles'", LinearLayout.class);
    target.loadingView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
    target.bannedOverlay = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.banned_overlay, "field 'bannedOverlay'", LinearLayout.class);
    target.collapsingToolbarLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    target.profileName = null;
    target.profileRating = null;
    target.profileLocation = null;
    target.profileMemberSince = null;
    target.profileLastOnline = null;
    target.profileAboutContent = null;
    target.roleAdmin = null;
    target.rolePayPal = null;
    target.profileRoles = null;
    target.loadingView = null;
    target.bannedOverlay = null;
    target.collapsingToolbarLayout = null;
  }
}
