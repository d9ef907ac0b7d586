/*
 * Lets the signed-in user edit their profile. onCreate reads the profile from the stored token,
 * fills the form, and sets up validation plus Facebook and Twitter login. Taps on the location,
 * Instagram, About and PayPal fields open other screens, whose results come back through
 * onActivityResult. A shared TextWatcher sets contentChanged, which finish() checks before letting
 * unsaved edits be lost. Saving validates the form, builds a UserProfile from the field text and
 * from the values gathered by the pickers and logins, and hands it to ProfileSaveAction, which was
 * built with this activity as its view; onSaveSuccess closes the screen.
 */
package uk.co.taltevex.android.views.activities.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.CallbackManager;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.regex.Pattern;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.profileactions.PayPalUnlinkAction;
import uk.co.taltevex.android.profileactions.PayPalUnlinkView;
import uk.co.taltevex.android.profileactions.ProfileSaveAction;
import uk.co.taltevex.android.profileactions.ProfileSaver;
import uk.co.taltevex.android.profileactions.PayPalUnlinker;
import uk.co.taltevex.android.data.repository.model.profile.Profile;
import uk.co.taltevex.android.data.repository.model.user.Location;
import uk.co.taltevex.android.data.repository.model.user.SocialMediaAccount;
import uk.co.taltevex.android.data.repository.model.user.UserProfile;
import uk.co.taltevex.android.utils.AppConstants;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.profile.social.InstagramLoginActivity;

public class EditMyProfileActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener, PayPalUnlinkView,
        EditProfileView {
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText emailField;
	private EditText locationField;
	private EditText instagramField;
	private EditText facebookField;
	private EditText twitterField;
	private EditText paypalField;
	private EditText aboutField;
	/**
	 * Read from the stored auth token, and read again in onResume and after a PayPal unlink, so
	 * the PayPal check and the user id used when saving follow the stored state.
	 */
	private Profile profile;
	private ProfileSaver profilePresenter;
	private AwesomeValidation validation;
	private MenuItem saveMenuItem;
	/**
	 * Set only when the place picker returns; saveProfile sends a location only when this is
	 * non-null, so the prefilled location text alone is never sent.
	 */
	private Location selectedLocation;
	/**
	 * These three are set only by a successful login or by the Instagram screen's result, never by
	 * populateFields, so saveProfile sends only accounts linked during this visit.
	 */
	private String instagramUsername;
	private String facebookUsername;
	private String twitterUsername;
	private CallbackManager callbackManager;
	private TwitterAuthClient twitterAuthClient;
	/**
	 * Request codes that onActivityResult matches to route each returned Intent; the PayPal
	 * connect screen uses the literal 5 instead.
	 */
	private final int requestPlace = 1;
	private final int requestInstagram = 2;
	private final int requestAbout = 3;
	/**
	 * Set by the shared TextWatcher on any watched edit; together with savedSuccessfully it
	 * decides whether finish() asks before closing.
	 */
	private boolean contentChanged = false;
	private boolean savedSuccessfully = false;
	/**
	 * Created only when the user confirms an unlink, so it is null otherwise.
	 */
	private PayPalUnlinker payPalUnlinkHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_profile);
		setupToolbar(getString(R.string.edit_my_profile_title));

		// Bind
		profile = Helpers.getToken(this).getData().getProfile();

		//Controllers
		profilePresenter = new ProfileSaveAction(this);
		// Order matters: bindViews assigns the fields that populateFields fills and
		// setUpValidation checks, and populateFields attaches the change watchers only after
		// prefilling.
		bindViews();
		populateFields();
		setUpValidation();
		// Both login clients must exist before any result arrives, because onActivityResult passes
		// every result to them.
		setUpFacebookLogin();
		setUpTwitterLogin();

		// GA tracking
		com.google.android.gms.analytics.Tracker mTracker = GoogleAnalyticsTracker.getInstance().getTracker();
		mTracker.setScreenName(getString(R.string.GA_edit_profile));
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading here lets onPayPalClicked and saveProfile see stored changes made while
		// another screen was on top.
		profile = Helpers.getToken(this).getData().getProfile();
	}


	@Override
	protected void onPause() {
		super.onPause();
		profilePresenter.dispose();
	}

	@Override
	protected void onDestroy() {
		// Null unless an unlink was confirmed while this activity was alive.
		if (payPalUnlinkHelper != null) {
			payPalUnlinkHelper.dispose();
		}
		super.onDestroy();
	}

	/**
	 * Only afterTextChanged acts: any later edit, including text written by pickers and logins,
	 * sets contentChanged to true. Only the Discard path in finish() sets it back.
	 */
	private TextWatcher createChangeWatcher() {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}


			@Override
			public void afterTextChanged(Editable s) {
				contentChanged = true;
			}
		};
	}

	/**
	 * One watcher instance is shared by seven fields; emailField and paypalField are not watched.
	 */
	private void watchFields() {
		TextWatcher textWatcher = createChangeWatcher();
		firstNameField.addTextChangedListener(textWatcher);
		lastNameField.addTextChangedListener(textWatcher);
		locationField.addTextChangedListener(textWatcher);
		facebookField.addTextChangedListener(textWatcher);
		instagramField.addTextChangedListener(textWatcher);
		twitterField.addTextChangedListener(textWatcher);
		aboutField.addTextChangedListener(textWatcher);
	}

	/*
	 * Bind views
	 */
	private void bindViews() {
		firstNameField = findViewById(R.id.edit_my_profile_first_name);
		lastNameField = findViewById(R.id.edit_my_profile_last_name);
		emailField = findViewById(R.id.edit_my_profile_email);
		locationField = findViewById(R.id.edit_my_profile_location);
		instagramField = findViewById(R.id.edit_my_profile_social_instagram);
		facebookField = findViewById(R.id.edit_my_profile_social_facebook);
		twitterField = findViewById(R.id.edit_my_profile_social_twitter);
		aboutField = findViewById(R.id.edit_my_profile_about_edit);
		paypalField = findViewById(R.id.edit_my_profile_paypal);


		locationField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Offer a fix for Play services when possible, otherwise open the place picker
				com.google.android.gms.common.GoogleApiAvailability apiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
				int resultCode = apiAvailability.isGooglePlayServicesAvailable(getContext());
				// Errors the user cannot resolve fall through to the else branch, where building
				// the picker intent may throw and end in showError.
				if (resultCode != com.google.android.gms.common.ConnectionResult.SUCCESS && apiAvailability.isUserResolvableError(resultCode)) {
					apiAvailability.getErrorDialog(EditMyProfileActivity.this, resultCode, 9000).show();
				} else {
					try {
						Intent intent = new com.google.android.gms.location.places.ui.PlaceAutocomplete.IntentBuilder(1)
								.build(EditMyProfileActivity.this);
						// The picked place comes back to onActivityResult under requestPlace.
						startActivityForResult(intent, requestPlace);
					} catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
						showError(e.getMessage());
					}
				}
			}
		});

		instagramField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInstagramLogin();
			}
		});

		facebookField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFacebookLogin();
			}
		});

		aboutField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAboutEditor();
			}
		});

		paypalField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPayPalClicked();
			}
		});

		twitterField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openTwitterLogin();
			}
		});
	}


	/*
	 * About
	 */
	private void openAboutEditor() {
		Intent intent = new Intent(this, EditMyProfileAboutActivity.class);
		// Pass previously input value
		intent.putExtra("DATA", aboutField.getText().toString());
		// The text comes back under the same DATA key, and onActivityResult writes it into
		// aboutField.
		startActivityForResult(intent, requestAbout);
	}


	/*
	 * Populate fields
	 */
	private void populateFields() {
		firstNameField.setText(profile.getPublic().getFirstName());
		lastNameField.setText(profile.getPublic().getLastName());
		emailField.setText(profile.getPrivate().getEmail());
		// Users with a verified role see the email greyed out and cannot focus or tap it;
		// saveProfile uses the same check and leaves their email out of the request.
		if (!Helpers.hasVerifiedUserRole(this)) {
			emailField.setEnabled(true);
		} else {
			emailField.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.light_grey));
			emailField.setFocusable(false);
			emailField.setFocusableInTouchMode(false);
			emailField.setClickable(false);
		}
		locationField.setText(profile.getPublic().getLocation());
		aboutField.setText(profile.getProtected().getAbout());
		// Social
		for (SocialMediaAccount account : profile.getProtected().getSocialMediaAccounts()) {
			switch (account.getType()) {
			case instagram:
				instagramField.setText(account.getUsername());
				break;
			case facebook:
				facebookField.setText(account.getUsername());
				break;
			case twitter:
				twitterField.setText(account.getUsername());
				break;
			}
		}
		// The field shows the linked account's email only when one exists; onPayPalClicked uses
		// the same null check to choose between connecting and unlinking.
		if (profile.getPrivate().getVerifiedPayPalAccount() != null) {
			paypalField.setText(profile.getPrivate().getVerifiedPayPalAccount().getEmail());
		}
		// Watchers are attached after every setText above, so prefilling does not count as a
		// change.
		watchFields();
	}

	/*
	 * Validation
	 */
	private void setUpValidation() {
		validation = new AwesomeValidation(ValidationStyle.BASIC);
		// Names allow 1 to 50 letters, digits, underscores or hyphens, so a first name with a
		// space, such as "Mary Ann", fails.
		validation.addValidation(firstNameField,
				"^[a-zA-Z0-9_-]{1,50}$",
				getString(R.string.first_name_validation_error_message));
		validation.addValidation(lastNameField,
				"^[a-zA-Z0-9_-]{1,50}$",
				getString(R.string.last_name_validation_error_message));
		// With DOTALL and the trailing .*, any text matches, including empty text, because the
		// bracketed part may match zero characters; the 140 applies only to that prefix.
		validation.addValidation(aboutField,
				Pattern.compile("[a-zA-Z0-9\\#]{0,140}.*$", Pattern.DOTALL),
				getString(R.string.first_name_validation_error_message));
		// The email is checked even when a verified user cannot edit it.
		validation.addValidation(emailField,
				Patterns.EMAIL_ADDRESS,
				getString(R.string.email_validation_error_message));
	}

	@Override
	public void onSaveSuccess() {
		// Set before finish() so the unsaved-changes check lets the activity close.
		savedSuccessfully = true;
		finish();
	}

	@Override
	public void showError(String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getString(R.string.error_dialog_title));
		alertDialog.setMessage(message);
		// OK re-enables the save item that saveProfile disabled; the item is null if no save was
		// tried yet.
		alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Re enable button
				if (saveMenuItem != null) {
					saveMenuItem.setEnabled(true);
				}
			}
		}).show();
	}

	@Override
	public Context getContext() {
		// The activity itself is the Context, which lets onPayPalClicked cast it back to
		// PayPalUnlinkView.
		return this;
	}

	private void saveProfile() {
		// Clears any error still shown on the PayPal field before a new attempt.
		paypalField.setError(null);
		if (validation.validate()) {
			// Disabled to block repeat saves; if validation fails it stays enabled, and on error
			// showError's OK button enables it again.
			saveMenuItem.setEnabled(false);
			// Names and about text are taken from the fields on every save; location and social
			// accounts are added only when set during this visit.
			UserProfile userProfile = new UserProfile();
			userProfile.setFirstName(firstNameField.getText().toString());
			userProfile.setLastName(lastNameField.getText().toString());
			if (!Helpers.hasVerifiedUserRole(this)) {
				userProfile.setEmail(emailField.getText().toString());
			}
			if (selectedLocation != null) {
				userProfile.setLocation(selectedLocation);
			}
			userProfile.setAbout(aboutField.getText().toString());
			if (instagramUsername != null) {
				SocialMediaAccount account = new SocialMediaAccount();
				account.setType(SocialMediaAccount.AccountType.instagram);
				account.setUsername(instagramUsername);
				userProfile.getSocialMediaAccounts().add(account);
			}
			if (facebookUsername != null) {
				SocialMediaAccount account = new SocialMediaAccount();
				account.setType(SocialMediaAccount.AccountType.facebook);
				account.setUsername(facebookUsername);
				userProfile.getSocialMediaAccounts().add(account);
			}
			if (twitterUsername != null) {
				SocialMediaAccount account = new SocialMediaAccount();
				account.setType(SocialMediaAccount.AccountType.twitter);
				account.setUsername(twitterUsername);
				userProfile.getSocialMediaAccounts().add(account);
			}
			// Connectivity is checked after the item is disabled, so on the no-internet path it is
			// enabled again only through showError's OK button.
			if (updateConnectivity()) {
				// The target user id comes from the stored profile, not from the form.
				profilePresenter.saveProfile(userProfile, profile.getPublic().getUserId());
			} else {
				showError(getString(R.string.no_internet_error_message));
			}
		}
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
		showError(getString(R.string.generic_error_message));
		Log.e("jw", connectionResult.toString());
	}


	/*
	 * GET ACTIVITY RESULT
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code is handled in its own branch, and every result, whichever branch ran,
		// is then also passed to the Facebook and Twitter clients at the end.
		if (requestCode == requestPlace) {
			if (resultCode == RESULT_OK) {
				com.google.android.gms.location.places.Place place =
						com.google.android.gms.location.places.ui.PlaceAutocomplete.getPlace(this, data);
				// A fresh Location replaces any earlier pick; only this path sets
				// selectedLocation.
				selectedLocation = new Location();
				selectedLocation.setLat(place.getLatLng().latitude);
				selectedLocation.setLng(place.getLatLng().longitude);
				selectedLocation.setName(place.getName().toString());
				locationField.setText(selectedLocation.getName());
			} else if (resultCode == 2) {
				Log.e("jw", com.google.android.gms.location.places.ui.PlaceAutocomplete.getStatus(this, data).getStatusMessage());
			}
		} else if (requestCode == requestInstagram) {
			if (resultCode == RESULT_OK) {
				// The username comes back under the instagramUsername extra, and setting the field
				// fires the watcher.
				instagramUsername = data.getStringExtra("instagramUsername");
				instagramField.setText(instagramUsername);
			}
		} else if (requestCode == requestAbout) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("DATA")) {
					aboutField.setText(data.getStringExtra("DATA"));
				}
			}
		} else if (requestCode == 5 && resultCode == RESULT_OK) {
			if (data.hasExtra("DATA")) {
				paypalField.setText(data.getStringExtra("DATA"));
			}
		}
		callbackManager.onActivityResult(requestCode, resultCode, data);
		twitterAuthClient.onActivityResult(requestCode, resultCode, data);
	}


	/*
	 * Setup toolbar
	 */
	@Override
	public void setupToolbar(String title) {
		// Hides the default title in favour of the custom TextView and shows a close icon as the
		// Up button, which onOptionsItemSelected routes to finish().
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
		TextView customTitle = findViewById(R.id.toolbar_custom_title);
		customTitle.setText(title);
	}

	/*
	 * Menu item handler
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_save:
			// Kept so showError can enable it again; it is set only once the user taps save.
			saveMenuItem = item;
			saveProfile();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/*
	 * Back button listener
	 */
	@Override
	public void finish() {
		// Reached from the close button and from onSaveSuccess. With unsaved edits it shows a
		// prompt instead of closing; Discard clears contentChanged and calls finish() again, which
		// then reaches super.finish(). After a successful save no prompt is shown.
		if (contentChanged && !savedSuccessfully) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.discard_changes)
					.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Reset content changed
							contentChanged = false;
							finish();
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.show();
		} else {
			super.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}


	/*
	 * Social media actions
	 */
	private void openInstagramLogin() {
		Intent intent = new Intent(getContext(), InstagramLoginActivity.class);
		startActivityForResult(intent, requestInstagram);
	}

	/*
	 *
	 * FACEBOOK
	 *
	 */
	private void setUpFacebookLogin() {
		// The callback is registered on the LoginManager instance; openFacebookLogin starts the
		// flow, and its result reaches this callback through callbackManager in onActivityResult.
		callbackManager = CallbackManager.Factory.create();
		// Login callback
		LoginManager.getInstance().registerCallback(callbackManager, new com.facebook.FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// The stored value is the user id from the current access token, not a display
				// name, and saveProfile sends it as the account username.
				facebookUsername = com.facebook.AccessToken.getCurrentAccessToken().getUserId();
				facebookField.setText(facebookUsername);
			}

			@Override
			public void onCancel() {
				Toast.makeText(EditMyProfileActivity.this, R.string.social_login_cancelled_facebook,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(FacebookException exception) {
				Toast.makeText(EditMyProfileActivity.this, exception.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	private void openFacebookLogin() {
		LoginManager.getInstance().logInWithReadPermissions(this, AppConstants.FACEBOOK_PERMISSIONS);
	}

	private void onPayPalClicked() {
		// If we are connected then disconnect
		if (profile.getPrivate().getVerifiedPayPalAccount() == null) {
			// Not linked: open the connect screen with request code 5, whose DATA result
			// onActivityResult writes into the PayPal field.
			startActivityForResult(new Intent(this, ConnectPayPalActivity.class), 5);
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.paypal_unlink_dialog_title)
					.setMessage(R.string.paypal_unlink_dialog_message)
					.setCancelable(true)
					.setPositiveButton(R.string.disconnect, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Each confirm creates a new action that is given this activity as its
							// PayPalUnlinkView; onPayPalUnlinked is that interface's callback
							// here.
							payPalUnlinkHelper = new PayPalUnlinkAction((PayPalUnlinkView) EditMyProfileActivity.this.getContext());
							payPalUnlinkHelper.unlinkPayPal();
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.show();
		}
	}

	@Override
	public void onPayPalUnlinked() {
		paypalField.setText("");
		// Re-reading the stored profile lets the next PayPal tap decide from the stored state
		// instead of the profile loaded earlier.
		profile = Helpers.getToken(this).getData().getProfile();
		new AlertDialog.Builder(this)
				.setTitle(R.string.paypal_unlink_unlinked)
				.setCancelable(true)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}

	/*
	 * TWITTER
	 */
	private void setUpTwitterLogin() {
		// Created in onCreate because onActivityResult calls it for every result.
		twitterAuthClient = new TwitterAuthClient();
	}

	private void openTwitterLogin() {
		twitterAuthClient.authorize(this, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
			@Override
			public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
				TwitterSession session = result.data;
				// The Twitter screen name becomes the username that saveProfile sends.
				twitterUsername = session.getUserName();
				twitterField.setText(twitterUsername);
			}

			@Override
			public void failure(TwitterException exception) {
				// Every failure shows the same cancelled message.
				Toast.makeText(EditMyProfileActivity.this, R.string.social_login_canceller_twitter,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
