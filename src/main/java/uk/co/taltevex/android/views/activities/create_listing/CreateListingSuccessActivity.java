/*
 * Shows the confirmation screen after a for-sale or wanted ad has been posted. The screen plays a
 * confetti animation, sends an analytics screen hit, and picks its texts from the LISTING extra
 * and from whether the user's email is verified. On creation it also starts a ListingPresenter for
 * the id in the LOCATION extra. That presenter calls back into showListing, which builds the share
 * link object and stores the listing. onPause disposes the presenter, and onResume reloads only if
 * a pause came before that link was built; continue, back and the toolbar home button all send the
 * user to MainActivity with a refresh flag.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jinatonic.confetti.CommonConfetti;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.AnalyticsManager;
import uk.co.taltevex.android.actions.EmailVerificationPresenter;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.listing.presenter.ListingPresenter;
import uk.co.taltevex.android.utils.AppUtils;
import uk.co.taltevex.android.utils.EmojiUtils;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.MainActivity;
import uk.co.taltevex.android.views.activities.listing.ExchangeCallbacks;

public class CreateListingSuccessActivity extends BaseActivity implements ExchangeCallbacks {

    @BindView(R.id.container)
    protected FrameLayout container;
    @BindView(R.id.open_email_app_button)
    protected Button                openEmailButton;
    @BindView(R.id.title)
    protected TextView              titleView;
    @BindView(R.id.subtext)
    protected TextView              subtextTextView;
    @BindView(R.id.share_button)
    protected Button                shareButton;
    @BindView(R.id.continue_button)
    protected Button                continueButton;

    /**
     * Share link object built in showListing; it stays null until the listing has loaded, and both
     * the share button and onResume check for that.
     */
    private io.branch.indexing.BranchUniversalObject branchLinkObject;
    /**
     * Listing model received together with the link object and passed along when sharing.
     */
    private Data                    listing;
    private ListingPresenter presenter;
    /**
     * Set in onPause after the presenter is disposed and cleared in onResume, so onResume can tell
     * whether a load may have been cut off.
     */
    private boolean          loadDisposed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_listing_success);
        ButterKnife.bind(this);

        startConfetti();
        configureScreen();

        // The LOCATION extra is used as the listing id, and the load result arrives through
        // showListing.
        initPresenter(getIntent().getStringExtra("LOCATION"));

        // The continue label gets the emoji built by EmojiUtils from 9996 only when the device
        // supports emoji; otherwise it keeps the layout's text.
        if (EmojiUtils.isEmojiSupported()) {
            CharSequence originalString = continueButton.getText();
            continueButton.setText(EmojiUtils.addEmoji(originalString, 9996));
        }
    }

    @Override
    protected void applyBrandColor() {
        // Below API 23 the status bar is given vibeHippo, and from API 23 up it is given
        // vibeShark.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppUtils.setStatusBarColor(this, R.color.vibeHippo);
        } else {
            AppUtils.setStatusBarColor(this, R.color.vibeShark);
        }
    }

    @Override
    protected void onPause() {
        // Every pause disposes the presenter's work; loadDisposed records this so onResume knows a
        // reload may be needed.
        presenter.dispose();
        loadDisposed = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a pause disposed the presenter before showListing supplied the link
        // object. On the first resume after onCreate, loadDisposed is still false, so the load
        // started in onCreate is not repeated; a pause and resume after the link exists also skips
        // the reload.
        if (loadDisposed && branchLinkObject == null) {
            initPresenter(getIntent().getStringExtra("LOCATION"));
        }
        loadDisposed = false;
    }

    private void configureScreen() {
        Intent i = getIntent();
        Tracker GaTracker = AnalyticsManager.getInstance().getTracker();
        // The LISTING extra defaults to true, so an intent without it is treated as a for-sale
        // listing; only an explicit false selects the wanted-ad texts and screen name.
        if (!i.getBooleanExtra("LISTING", true)) {
            GaTracker.setScreenName(getString(R.string.GA_create_wanted_screen_name_success));

            // Set the success screen for the wanted ad
            if (AppUtils.isEmailVerified(this)) {
                titleView.setText(R.string.boom);
                subtextTextView.setText(getString(R.string.success_wanted));
            } else  {
                // inform the user that they need to verify their email address
                titleView.setText(R.string.almost_there);
                subtextTextView.setText(R.string.success_unverified_wanted);

                // Unverified users see the resend-email button and lose the share button; verified
                // users keep the visibility the layout defines.
                openEmailButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
            }

        } else {
            // set the screen name for Google Analytics
            GaTracker.setScreenName(getString(R.string.GA_create_listing_screen_name_success));

            // set the listing creation screen
            if (AppUtils.isEmailVerified(this)) {
                titleView.setText(R.string.boom);
                subtextTextView.setText(getString(R.string.success_listing));
            } else {
                // inform the user that they need to verify their email address
                titleView.setText(R.string.almost_there);
                subtextTextView.setText(R.string.success_unverified);

                openEmailButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
            }
        }

        // send the hit to Google Analytics
        GaTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Creates a fresh presenter on each call, so the reload in onResume does not reuse the one
     * disposed in onPause.
     */
    private void initPresenter(String listingId) {
        presenter = new ListingPresenter(this, listingId);
        presenter.loadListing(false);
    }

    private void startConfetti() {
        // Posted on the container with a 200 ms delay, so the animation starts on the UI thread
        // after onCreate has returned.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Confetti falls in four brand colors, starting with 250 pieces at once and then
                // an emission rate of 100.
                CommonConfetti.rainingConfetti(container, new int[]{
                        ContextCompat.getColor(getContext(), R.color.vibeTiger),
                        ContextCompat.getColor(getContext(), R.color.vibeBlueBird),
                        ContextCompat.getColor(getContext(), R.color.vibeIguana),
                        ContextCompat.getColor(getContext(), R.color.vibeDuckling)}).getConfettiManager()
                        .setNumInitialCount(250)
                        .setEmissionRate(100f)
                        .animate();
            }
        }, 200);
    }

    @OnClick(R.id.continue_button)
    protected void clickContinueButton() {
        returnToMainActivity();
    }

    @OnClick(R.id.share_button)
    protected void setSocialMediaShareButton() {
        // Sharing does nothing until showListing has built the link object.
        if (branchLinkObject != null)
            ListingPresenter.shareListing(getContext(), null, branchLinkObject, listing);
    }

    @OnClick(R.id.open_email_app_button)
    protected void openEmailAppButton(final Button button) {
        // Sends a verification email, confirms this with a snackbar, and disables the tapped
        // button for 5000 ms so it can't be pressed again right away.
        final EmailVerificationPresenter emailVerificationPresenter = new EmailVerificationPresenter(CreateListingSuccessActivity.this);
        emailVerificationPresenter.sendVerificationEmail();
        showSnackbar(getString(R.string.sending_email), findViewById(android.R.id.content));
        // Both the styling helper and setEnabled are applied here, and the runnable below reverses
        // both.
        setButtonEnabled(button, false);
        button.setEnabled(false);

        // allow the user to resend the verification email
        // after 5 seconds
        button.postDelayed(new Runnable() {
            @Override
            public void run() {
                button.setEnabled(true);
                setButtonEnabled(button, true);
            }
        }, 5000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle toggles depending on the ID
        if (item.getItemId() == android.R.id.home) {
            // After starting MainActivity, the home item still falls through to the superclass
            // handler.
            returnToMainActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never simply finishes this screen; like the continue button, it always goes to
        // MainActivity.
        returnToMainActivity();
    }

    private void returnToMainActivity() {
        // return to top activity and pass through the
        // refresh listings flag
        Intent i = new Intent(CreateListingSuccessActivity.this, MainActivity.class);
        // CLEAR_TOP removes the activities above an existing MainActivity in the task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("refreshListings", true);
        startActivity(i);
    }

    /**
     * Presenter messages are ignored on this screen.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showListing(Data modelListing) {
        /*  Generate the branch link object ahead of time */
        branchLinkObject = ListingPresenter.buildBranchLink(modelListing, this);
        // Stored alongside the link so a later share sends both.
        listing = modelListing;
    }

    /**
     * This screen has no loading indicator, so there is nothing to dismiss.
     */
    @Override
    public void dismissLoading() {

    }

    /**
     * Exchange data is not shown on this screen.
     */
    @Override
    public void showExchange(ExchangeData exchange) {

    }

    @Override
    public Context getContext() {
        return this;
    }

}
