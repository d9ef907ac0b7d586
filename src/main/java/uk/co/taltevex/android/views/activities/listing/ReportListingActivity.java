/*
 * Screen for reporting a listing or another kind of reference, which arrives in the launching
 * intent under "DATA". onCreate picks a reporter by the reference type: a ListingReportPresenter
 * for listings, or a ReportSubmitAction for every other type, which also fills the category
 * spinner from a string array. At most one of the two reporter fields is set, and submitReport
 * relies on that to choose its branch. A submit starts from the report menu action, must pass a
 * connectivity check and validateForm, and disables the menu item until the reporter calls back
 * through hideProgress on success or showMessage on failure. Label colours serve as validation
 * feedback, and the listeners reset them once the user fixes a field.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.model.listing.Report;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.report.ReportReference;
import uk.co.taltevex.android.listing.presenter.ListingReportPresenter;
import uk.co.taltevex.android.listing.presenter.ListingReporter;
import uk.co.taltevex.android.reporting.ReportSubmitAction;
import uk.co.taltevex.android.reporting.ReportSubmitter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.profile.ProfileView;

/**
 * Report Listing Activity to handle reporting a listing or another reference
 */
public class ReportListingActivity extends BaseActivity implements ProfileView {

    /**
     * Set only when the reference is a listing; its non-null state sends submitReport down the
     * listing path.
     */
    private ListingReporter listingReporter;
    /**
     * Set for every non-listing reference type, and checked only after listingReporter is found
     * null.
     */
    private ReportSubmitter referenceReporter;
    /**
     * Captured on the first tap of the report action, so it stays null until then.
     */
    private MenuItem reportMenuItem;
    /**
     * Read from the "DATA" extra, and stays null when the intent lacks it.
     */
    private Reference reference;

    @BindView(R.id.report_listing_spinner) protected Spinner categorySpinner;
    @BindView(R.id.report_listing_edit_text) protected EditText detailsEditText;
    @BindView(R.id.details_label) protected TextView detailsLabelTextView;
    @BindView(R.id.category_label) protected TextView categoryTextView;

    private Disposable textWatcherSubscription;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_listing_layout);
        ButterKnife.bind(this);

        // Without the extra no reporter is created and only the generic error dialog appears.
        if (getIntent().hasExtra("DATA")) {
            Tracker analytics = GoogleAnalyticsTracker.getInstance().getTracker();
            reference = getIntent().getParcelableExtra("DATA");

            switch (reference.getType()) {

                // Report a Listing
                case ListingReference:
                    setupToolbar(getString(R.string.report_listing_title));
                    listingReporter = new ListingReportPresenter(this);
                    analytics.setScreenName(getString(R.string.GA_report_listing));
                    break;

                // Report any other kind of reference
                default:
                    // The title is "Report " followed by the display string that the reference
                    // type returns for this context.
                    setupToolbar("Report " + reference.getType().getString(this));
                    referenceReporter = new ReportSubmitAction(this);

                    // populate the categories
                    ArrayAdapter<CharSequence> adapter =
                            ArrayAdapter.createFromResource(this,
                                    R.array.report_post_spinner_array,
                                    android.R.layout.simple_spinner_item);
                    // The first entry of report_post_spinner_array acts as the placeholder,
                    // because validateForm rejects position 0.
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    categorySpinner.setAdapter(adapter);
                    // The screen name joins the localised prefix and the type's toString with " |
                    // ", so each reference type gets its own analytics screen.
                    analytics.setScreenName(getString(R.string.GA_report_reference) + " | " + reference.getType());
                    break;
            }

            // Send the GA hit
            analytics.send(new HitBuilders.ScreenViewBuilder().build());

        } else {
            showMessage(getString(R.string.generic_error_message));
        }
        // Runs in both branches, so the form listeners exist even when the intent carried no
        // reference.
        setupListeners();
    }

    @Override protected void onDestroy() {
        // Disposing the text-change subscription stops its callbacks into this activity's views
        // once the activity is destroyed.
        Helpers.disposeQuietly(textWatcherSubscription);
        super.onDestroy();
    }

    private void setupListeners() {
        // textChanges emits the current text when subscribed and again on each change. Non-empty
        // text clears the details highlight, but emptying the field does not highlight it again;
        // only validateForm does that.
        textWatcherSubscription = com.jakewharton.rxbinding2.widget.RxTextView.textChanges(detailsEditText).subscribe(new Consumer<CharSequence>() {
            @Override public void accept(CharSequence charSequence) throws Exception {
                if (detailsEditText.getEditableText().toString().length() > 0) {
                    highlightLabel(detailsLabelTextView, false);
                }
            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder entry, so only a real category clears the
                // highlight.
                if (i != 0) {
                    highlightLabel(categoryTextView, false);
                }
            }
            @Override public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * The order matters. Connectivity is checked first and shows an error dialog when offline.
     * Validation comes next, and then the menu item is disabled to block a second submit before a
     * reporter is called.
     */
    private void submitReport() {
        if (updateConnectivity()) {
            if (validateForm()) {
                reportMenuItem.setEnabled(false);

                if (listingReporter != null) {

                    Report report = new Report();
                    // The owner id is read from the stored token's public profile, using the
                    // context returned by getViewContext.
                    report.setOwnerId(Helpers.getToken(getViewContext()).getData().getProfile().getPublic().getUserId());
                    // The category is sent as the text of the spinner entry, not as its index.
                    report.setCategory(categorySpinner.getSelectedItem().toString());
                    report.setReason(detailsEditText.getText().toString().trim());

                    listingReporter.reportListing(report, reference.getId());

                } else if (referenceReporter != null) {

                    // This path builds the request from the whole reference, whereas the listing
                    // path passes reference.getId() separately.
                    ReportReference reportReference = new ReportReference(reference);
                    reportReference.setCategory(categorySpinner.getSelectedItem().toString());
                    reportReference.setReason(detailsEditText.getText().toString().trim());

                    referenceReporter.submitReport(reportReference);
                }

            }
        } else {
            showErrorDialog(getString(R.string.no_internet_error_message));
        }
    }

    /**
     * Checks both fields without stopping at the first failure, so every invalid label is
     * highlighted at once. For example, the placeholder category plus empty details highlights
     * both labels and returns false.
     */
    private boolean validateForm() {
        boolean isValid = true;
        if (categorySpinner.getSelectedItemPosition() == 0) {
            highlightLabel(categoryTextView, true);
            isValid = false;
        }
        if (!(detailsEditText.getEditableText().toString().length() > 0)) {
            highlightLabel(detailsLabelTextView, true);
            isValid = false;
        }
        return isValid;
    }

    public void highlightLabel(TextView textView, boolean highlight) {
        // vibeTiger marks an invalid field and black restores the normal look.
        textView.setTextColor(android.support.v4.content.ContextCompat.getColor(this, (highlight) ? R.color.vibeTiger : R.color.black));
    }

    /**
     * Hides the built-in title and writes into the custom toolbar_custom_title view instead, and
     * replaces the up arrow with a close icon.
     */
    @Override public void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        ((TextView) findViewById(R.id.toolbar_custom_title)).setText(title);
    }

    // Menu click item listeners
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes without submitting. action_report stores the item before submitting, because
        // submitReport disables it and showMessage enables it again.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_report:
                reportMenuItem = item;
                submitReport();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return true;
    }

    // Report submitted successfully
    @Override public void hideProgress() {
        // Acts as the reporter's success callback. It hides the keyboard and shows a dialog that
        // back or an outside touch cannot dismiss; only OK closes it, and that finishes the
        // screen.
        hideKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.report_dialog_success_title);
        builder.setMessage(R.string.report_dialog_success_content)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Failures are shown as an error dialog, and the report action is enabled again so the user
     * can retry.
     */
    @Override public void showMessage(String message) {
        showErrorDialog(message);
        // The menu item is only known once the report action has been clicked
        if (reportMenuItem != null) {
            reportMenuItem.setEnabled(true);
        }
    }

    @Override public Context getViewContext() {
        // Returns the application context rather than the activity; this is what Helpers.getToken
        // receives in submitReport.
        return getApplicationContext();
    }

    /**
     * Callers launch the screen here, so the reference always travels under the "DATA" key that
     * onCreate reads.
     */
    public static void start(Context context, Reference reference) {
        Intent starter = new Intent(context, ReportListingActivity.class);
        starter.putExtra("DATA", reference);
        context.startActivity(starter);
    }
}
