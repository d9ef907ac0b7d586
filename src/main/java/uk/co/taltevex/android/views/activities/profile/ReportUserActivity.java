/*
 * Files a report against another user, whose id arrives in the DATA extra. onCreate binds the
 * category spinner and reason field, sets up validation, and creates a BlockUserAction only when
 * the id is present. On the report menu action, submitReport checks that the action exists and the
 * network is up. It then needs a valid reason and a category other than the first spinner entry
 * before sending a soft Block. The ProfileView callbacks complete the flow: hideProgress shows a
 * success dialog that closes the screen, and showMessage shows an error and re-enables the report
 * button.
 */
package uk.co.taltevex.android.views.activities.profile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import java.util.regex.Pattern;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.model.user.Block;
import uk.co.taltevex.android.profileactions.BlockUser;
import uk.co.taltevex.android.profileactions.BlockUserAction;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;

public class ReportUserActivity extends BaseActivity implements ProfileView {
	private AwesomeValidation validation;
	private Spinner categorySpinner;
	private EditText reasonField;
	private TextView topicError;
	private MenuItem reportMenuItem;
	/**
	 * Set only from the DATA extra; without it reportPresenter stays null and submitReport refuses
	 * to send.
	 */
	private String reportedUserId;

	// Data
	BlockUser reportPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_user_layout);
		setupToolbar(getString(R.string.report_user_title));

		bindViews();
		setUpValidation();
		if (getIntent().hasExtra("DATA")) {
			reportedUserId = getIntent().getStringExtra("DATA");
			reportPresenter = new BlockUserAction(this);
		} else {
			showMessage(getString(R.string.generic_error_message));
		}

		// GA tracking
		com.google.android.gms.analytics.Tracker mTracker = GoogleAnalyticsTracker.getInstance().getTracker();
		mTracker.setScreenName(getString(R.string.GA_report_user));
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	private void submitReport() {
		if (reportPresenter == null) {
			showMessage(getString(R.string.generic_error_message));
			return;
		}
		if (updateConnectivity()) {
			// Hides the topic error and clears the validator's marks from the previous attempt
			// before checking again.
			clearErrors();
			// Spinner position 0 counts as no category. validate() runs first, so a bad reason is
			// marked even when no category is chosen. An invalid reason with a category set shows
			// only the validator's error; position 0 shows the topic error whatever the reason.
			if (validation.validate() && categorySpinner.getSelectedItemPosition() != 0) {
				Block block = new Block();
				// The owner is the signed-in user from the stored token, not a value from the
				// intent.
				block.setOwnerId(Helpers.getToken(getViewContext()).getData().getProfile().getPublic().getUserId());
				block.setBlockedUserId(reportedUserId);
				// A report is sent as a soft block carrying the selected category text and the
				// trimmed reason.
				block.setSoft(true);
				block.setCategory(categorySpinner.getSelectedItem().toString());
				block.setReason(reasonField.getText().toString().trim());
				// Disabled before sending so further taps send nothing; showMessage enables it
				// again.
				reportMenuItem.setEnabled(false);
				reportPresenter.blockUser(block);
			} else if (categorySpinner.getSelectedItemPosition() == 0) {
				topicError.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
						android.R.anim.fade_in));
				topicError.setVisibility(View.VISIBLE);
			}
		} else {
			showErrorDialog(getString(R.string.no_internet_error_message));
		}
	}

	private void bindViews() {
		categorySpinner = findViewById(R.id.report_user_spinner);
		reasonField = findViewById(R.id.report_user_edit_text);
	}


	/*
	 * Validation
	 */
	private void setUpValidation() {
		validation = new AwesomeValidation(ValidationStyle.UNDERLABEL);
		validation.setContext(this);
		// The reason must be 1 to 1024 characters, with newlines counted because of DOTALL, so an
		// empty reason or a 2000-character one fails.
		validation.addValidation(reasonField,
				Pattern.compile("^.{1,1024}$", Pattern.DOTALL),
				getString(R.string.report_message_validation_error_message));
		// Found here rather than in bindViews; clearErrors and submitReport both rely on it being
		// set.
		topicError = findViewById(R.id.report_user_topic_error);
	}

	private void clearErrors() {
		topicError.setVisibility(View.GONE);
		validation.clear();
	}


	/*
	 * Setup toolbar
	 */
	@Override
	public void setupToolbar(String title) {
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
		case R.id.action_report:
			reportMenuItem = item;
			submitReport();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_report, menu);
		return true;
	}

	@Override
	public void hideProgress() {
		// The success dialog cannot be cancelled, so OK, which finishes the activity, is the only
		// way out.
		hideKeyboard();
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(R.string.report_dialog_success_title);
		alertDialog.setMessage(R.string.report_dialog_success_content)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});
		alertDialog.create().show();
	}

	@Override
	public void showMessage(String message) {
		showErrorDialog(message);
		// The menu item is not set yet when the error comes from onCreate
		if (reportMenuItem != null) {
			reportMenuItem.setEnabled(true);
		}
	}

	@Override
	public Context getViewContext() {
		// Returns the application context rather than the activity; here it is used only to read
		// the stored token.
		return getApplicationContext();
	}
}
