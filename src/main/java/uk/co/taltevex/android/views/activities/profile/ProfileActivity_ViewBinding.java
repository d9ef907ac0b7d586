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

/**
 * Fills ProfileActivity's view fields from the given root by id. The fields cannot be private,
 * because this class assigns them directly.
 */
public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    // The target is kept so the binding can later be released.
    this.target = target;

    // Each id must match a view of the stated type in the layout; for example, profile_rating must
    // be a RatingBar.
    target.profileName = butterknife.a.b_2.a(source, R.id.profile_name, "field 'profileName'", TextView.class);
    target.profileRating = butterknife.a.b_2.a(source, R.id.profile_rating, "field 'profileRating'", RatingBar.class);
    target.profileLocation = butterknife.a.b_2.a(source, R.id.profile_location, "field 'profileLocation'", TextView.class);
    target.profileMemberSince = butterknife.a.b_2.a(source, R.id.profile_member_since, "field 'profileMemberSince'", TextView.class);
    target.profileLastOnline = butterknife.a.b_2.a(source, R.id.profile_last_online, "field 'profileLastOnline'", TextView.class);
    target.profileAboutContent = butterknife.a.b_2.a(source, R.id.profile_about_content, "field 'profileAboutContent'", TextView.class);
    target.roleAdmin = butterknife.a.b_2.a(source, R.id.role_admin, "field 'roleAdmin'", ImageView.class);
    target.rolePayPal = butterknife.a.b_2.a(source, R.id.role_paypal_linked, "field 'rolePayPal'", ImageView.class);
    target.profileRoles = butterknife.a.b_2.a(source, R.id.profile_roles, "field 'profileRoles'", LinearLayout.class);
    target.loadingView = butterknife.a.b_2.a(source, R.id.loading, "field 'loadingView'", LoadingView.class);
    target.bannedOverlay = butterknife.a.b_2.a(source, R.id.banned_overlay, "field 'bannedOverlay'", LinearLayout.class);
    target.collapsingToolbarLayout = butterknife.a.b_2.a(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
  }
}
