/*
 * Shows a user's profile in two stages: any Public data that came with the intent is drawn at
 * once, then ProfileLoadAction loads the full Profile and calls showProfile, which redraws the
 * header and sets the presence and role badges. The user id taken from the intent drives the
 * profile load, the posts fragment and the options menu. The menu is rebuilt after the load,
 * because the share item depends on publicProfile, which only showPublic sets.
 */
package uk.co.taltevex.android.views.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.profile.Profile;
import uk.co.taltevex.android.data.repository.model.profile.ProfilePresence;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.data.repository.model.profile.Role;
import uk.co.taltevex.android.profileactions.ProfileLoadAction;
import uk.co.taltevex.android.utils.CircleTransform;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.custom.LoadingView;

/**
 * A user's profile: header, roles and posts. Opened with a nested Bundle under "DATA" holding
 * either the user's Public profile or the user id.
 */
public class ProfileActivity extends BaseActivity implements ProfileDataView {

	@BindView(R.id.profile_name) TextView profileName;
	@BindView(R.id.profile_rating) RatingBar profileRating;
	@BindView(R.id.profile_location) TextView profileLocation;
	@BindView(R.id.profile_member_since) TextView profileMemberSince;
	@BindView(R.id.profile_last_online) TextView profileLastOnline;
	@BindView(R.id.profile_about_content) TextView profileAboutContent;
	@BindView(R.id.role_admin) ImageView roleAdmin;
	@BindView(R.id.role_paypal_linked) ImageView rolePayPal;
	@BindView(R.id.profile_roles) LinearLayout profileRoles;
	@BindView(R.id.loading) LoadingView loadingView;
	@BindView(R.id.banned_overlay) LinearLayout bannedOverlay;
	@BindView(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;

	/**
	 * Reports back through showProfile or showError, and is disposed in onDestroy.
	 */
	private ProfileLoadAction profileLoader;
	/**
	 * Set only by showPublic; it is null until a Public is passed in or the load succeeds.
	 */
	private Public publicProfile;
	/**
	 * Taken from the intent; it stays null when the nested bundle is missing or holds neither a
	 * Public nor a String.
	 */
	private String userId;

	/**
	 * Both start methods wrap the value in a Bundle stored under "DATA". onCreate reads it back
	 * with get, so the value's type picks the branch.
	 */
	public static void start(Context context, Public publicProfile) {
		Bundle extras = new Bundle();
		extras.putParcelable("DATA", publicProfile);
		context.startActivity(new Intent(context, ProfileActivity.class).putExtra("DATA", extras));
	}

	public static void start(Context context, String userId) {
		Bundle extras = new Bundle();
		extras.putString("DATA", userId);
		context.startActivity(new Intent(context, ProfileActivity.class).putExtra("DATA", extras));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_layout);
		ButterKnife.bind(this);
		setupToolbar("");

		Bundle extras = getIntent().getBundleExtra("DATA");
		Object data = extras == null ? null : extras.get("DATA");
		if (data instanceof Public) {
			// showPublic sets publicProfile, which the next line reads for the id.
			showPublic((Public) data);
			userId = publicProfile.getUserId();
		} else if (data instanceof String) {
			userId = (String) data;
		}

		// Only on a fresh start: after recreation the fragment manager restores the fragment
		// already in the container, and adding another would duplicate the posts list.
		if (savedInstanceState == null && userId != null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.profile_posts_container, UserPostsFragment.newInstance(userId))
					.commit();
		}
		profileLoader = new ProfileLoadAction(this);
		profileLoader.loadProfile(userId);
	}

	@Override
	protected void onDestroy() {
		profileLoader.dispose();
		super.onDestroy();
	}

	private void showPublic(Public profile) {
		publicProfile = profile;
		profileName.setText(profile.getFullName());
		profileLocation.setText(Helpers.setTextOrHide(profileLocation, profile.getLocation()));
		profileAboutContent.setText(Helpers.setTextOrHide(profileAboutContent, profile.getAbout()));
		if (profile.getAvatarUrl() != null) {
			PicassoProvider.getInstance(this).load(profile.getAvatarUrl()).transform(new CircleTransform())
					.into((ImageView) findViewById(R.id.profile_avatar));
		}
	}

	@Override
	public void showProfile(Profile profile) {
		loadingView.hide();
		showPublic(profile.getPublic());
		// Rebuilds the menu, so onCreateOptionsMenu runs again and can now show the share item.
		invalidateOptionsMenu();

		ProfilePresence presence = profile.getProtected().getPresence();
		// Null is passed when the presence or its last-online time is missing.
		profileLastOnline.setText(Helpers.setTextOrHide(profileLastOnline, presence == null || presence.getLastOnline() == null
				? null : Helpers.formatRelativeTimeLong(this, presence.getLastOnline())));
		profileMemberSince.setVisibility(View.GONE);
		profileRating.setVisibility(View.GONE);

		// A null roles list becomes empty, so the admin, PayPal and banned views all end up
		// hidden.
		List<Role> roles = profile.getProtected().getRoles() == null ? new ArrayList<Role>() : profile.getProtected().getRolesEnum();
		roleAdmin.setVisibility(roles.contains(Role.admin) ? View.VISIBLE : View.GONE);
		rolePayPal.setVisibility(roles.contains(Role.paypalLinked) ? View.VISIBLE : View.GONE);
		// The suspendedUser role shows the banned overlay.
		bannedOverlay.setVisibility(roles.contains(Role.suspendedUser) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showError(String error) {
		loadingView.hide();
		showErrorDialog(error);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_profile, menu);
		// Edit is shown only on the current user's own profile. Report is shown only on other
		// users' profiles, and only when hasUserRole allows it.
		boolean mine = Helpers.isCurrentUser(this, userId);
		menu.findItem(R.id.profile_share).setVisible(publicProfile != null);
		menu.findItem(R.id.profile_edit).setVisible(mine);
		menu.findItem(R.id.profile_report).setVisible(!mine && Helpers.hasUserRole(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.profile_share) {
			// Reached only while share is visible, that is after publicProfile is set.
			ProfileLoadAction.shareProfile(this, ProfileLoadAction.buildShareLink(publicProfile));
			return true;
		} else if (id == R.id.profile_edit) {
			startActivity(new Intent(this, EditMyProfileActivity.class));
			return true;
		} else if (id == R.id.profile_report) {
			// The report screen gets the bare user id under "DATA".
			startActivity(new Intent(this, ReportUserActivity.class).putExtra("DATA", userId));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
