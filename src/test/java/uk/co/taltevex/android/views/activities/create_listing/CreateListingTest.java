/*
 * Drives the create-listing screens end to end under Robolectric, then reads the saved listing
 * back from the backend over HTTP to check what each screen stored. Each step's screen is taken
 * from AppRule.next() after the click that opens it. Results of child screens are fed back by hand
 * through receiveResult, in the order a user would finish them. The helpers at the bottom share
 * one pattern: tap, let the main looper run, then pass the finished child's result code and result
 * intent to the caller.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.listing.CreateListing;
import uk.co.taltevex.android.data.repository.model.listing.CreateListingPOJO;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.utils.AppConstants;
import uk.co.taltevex.android.views.activities.MainActivity;
import uk.co.taltevex.android.views.activities.listing.VibeStockImageSelectorActivity;
import uk.co.taltevex.android.views.activities.profile.ConnectPayPalActivity;
import vibe.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CreateListingTest {

    @Rule public final AppRule app = new AppRule();

    /** From the sell button through every step; the stand-in then holds the listing as typed. */
    @Test
    public void forSaleListingGoesThroughEveryStepToTheStandIn() throws Exception {
        String email = AppRule.newUser("Sam", "Seller");
        // The nanoTime remainder, between 0 and 99999, makes the event text differ from run to
        // run. That way the exact-match suggestion the smart input waits for belongs to this run's
        // event.
        String act = "coldplay" + System.nanoTime() % 100000;
        Activity main = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.fab_sell_tickets);

        Activity event = AppRule.next();
        pickSmartText(event, R.id.event_input, act, true);
        pickSmartText(event, R.id.location_input, "Wembley Stadium", false);
        click(event, R.id.date_input);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is set on the dialog itself and confirmed with its positive button, so the
        // screen's own date listener receives 2031-06-20.
        date.updateDate(2031, Calendar.JUNE, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(event, R.id.continue_button);

        Activity pricing = AppRule.next();
        ((EditText) pricing.findViewById(R.id.asking_price_edit_text)).setText("45.5");
        ((EditText) pricing.findViewById(R.id.face_value_edit_text)).setText("40");
        click(pricing, R.id.asking_price_currency);
        // The currency picker is a fragment that appears only after the looper runs, so the test
        // waits for its tag before reading its view.
        AppRule.idleUntil(() -> ((FragmentActivity) pricing).getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER") != null);
        ViewGroup picker = (ViewGroup) ((FragmentActivity) pricing).getSupportFragmentManager().findFragmentByTag("CURRENCY_PICKER").getView();
        ((EditText) picker.getChildAt(0)).setText("EUR");
        ((ListView) picker.getChildAt(1)).performItemClick(null, 0, 0);
        // One press of increment makes the stored ticketQuantity 2, as asserted further down.
        click(pricing, R.id.increment);
        click(pricing, R.id.delivery);
        click(pricing, R.id.continue_button);

        Activity optional = AppRule.next();
        click(optional, R.id.anything_to_add_edit_text);
        Activity description = AppRule.next();
        ((EditText) description.findViewById(R.id.ticket_description_edittext)).setText("Great seats near the stage");
        click(description, R.id.back_area);
        returnResult(optional, description);
        // the image step's picker offers the stock images
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.REQUIRED_PERMISSIONS);
        click(optional, R.id.add_an_image_button);
        // The started intent is a chooser whose EXTRA_INTENT holds the real pick intent. That pick
        // intent is resolved below to find which activities can answer it.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ResolveInfo stock = optional.getPackageManager().queryIntentActivities(pick, 0).get(0);
        assertEquals(VibeStockImageSelectorActivity.class.getName(), stock.activityInfo.name);
        // The stock image screen is started directly with the pick intent, as the chooser would
        // have done after a user chose it.
        Activity stockImages = AppRule.start(new Intent(pick).setClassName(optional, stock.activityInfo.name));
        ((GridView) stockImages.findViewById(R.id.gridview)).performItemClick(null, 2, 0);
        // The result is delivered against the chooser intent, since that is the request the
        // optional-information screen started.
        shadowOf(optional).receiveResult(chooser, shadowOf(stockImages).getResultCode(), shadowOf(stockImages).getResultIntent());
        // The add-image button hides once the image result has been applied, which shows that the
        // image reached the screen.
        AppRule.idleUntil(() -> optional.findViewById(R.id.add_an_image_button).getVisibility() == View.GONE);
        click(optional, R.id.continue_button);

        Activity review = AppRule.next();
        assertTrue(AppRule.visibleTexts(review).contains("Wembley Stadium"));
        click(review, R.id.continue_button);
        // PayPal is not linked yet: the PayPal screen comes first
        Intent payPal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConnectPayPalActivity.class.getName(), payPal.getComponent().getClassName());
        // RESULT_OK from the PayPal screen lets the review screen go on and submit, which leads to
        // the success screen.
        shadowOf(review).receiveResult(payPal, Activity.RESULT_OK, null);

        Activity success = AppRule.next();
        // The success screen's LOCATION extra carries the new listing's id, which the listing()
        // helper uses to fetch the listing from the backend.
        JsonObject listing = listing(success.getIntent().getStringExtra("LOCATION"));
        assertEquals("ForSale", listing.get("type").getAsString());
        assertEquals(act, listing.getAsJsonArray("smartEvent").get(0).getAsJsonObject().get("display").getAsString());
        assertEquals("Wembley Stadium", listing.getAsJsonObject("event").get("location").getAsString());
        // The prefix pins the year and month and a day from 20 to 29 rather than the exact
        // timestamp.
        assertTrue(listing.getAsJsonObject("event").get("dateTime").getAsString().startsWith("2031-06-2"));
        assertEquals(45.5, listing.getAsJsonObject("askingPrice").get("amount").getAsDouble(), 0);
        assertEquals("EUR", listing.getAsJsonObject("askingPrice").get("currencyCode").getAsString());
        assertEquals(40, listing.getAsJsonObject("faceValue").get("amount").getAsDouble(), 0);
        // Only the asking price's currency was changed, so the face value keeps the default
        // locale's currency.
        assertEquals(Currency.getInstance(Locale.getDefault()).getCurrencyCode(), listing.getAsJsonObject("faceValue").get("currencyCode").getAsString());
        assertEquals(2, listing.get("ticketQuantity").getAsInt());
        assertEquals("SEND", listing.get("delivery").getAsString());
        assertTrue(listing.get("description").getAsString().contains("Great seats near the stage"));
        assertTrue(listing.has("thumbnailUrl"));

        // not verified yet: the success screen offers to resend the verification e-mail
        assertTrue(AppRule.visibleTexts(success).contains(success.getString(R.string.almost_there)));
        BackendServer backend = AppRule.backend();
        // The outbox size before the tap marks where new mails start. The mail at that index must
        // be the resend to this user.
        int mails = backend.outbox().size();
        click(success, R.id.open_email_app_button);
        AppRule.idleUntil(() -> backend.outbox().size() > mails);
        assertEquals(email, backend.outbox().get(mails).getAsJsonObject().get("to").getAsString());
    }

    /** A wanted ad from the want button reaches the stand-in with its event and text. */
    @Test
    public void wantedAdReachesTheStandIn() throws Exception {
        AppRule.newUser("Sam", "Seller");
        String act = "adele" + System.nanoTime() % 100000;
        Activity main = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.fab_want_tickets);

        Activity wanted = AppRule.next();
        pickSmartText(wanted, R.id.event_input, act, true);
        click(wanted, R.id.anything_to_add_edit_text);
        Activity description = AppRule.next();
        ((EditText) description.findViewById(R.id.ticket_description_edittext)).setText("Any two tickets");
        click(description, R.id.back_area);
        returnResult(wanted, description);
        click(wanted, R.id.continue_button);

        Activity success = AppRule.next();
        // The default passed here is true, so the assertion only passes if the screen was given
        // LISTING set explicitly to false.
        assertEquals(false, success.getIntent().getBooleanExtra("LISTING", true));
        JsonObject listing = listing(success.getIntent().getStringExtra("LOCATION"));
        assertEquals("Wanted", listing.get("type").getAsString());
        assertEquals(act, listing.getAsJsonArray("smartEvent").get(0).getAsJsonObject().get("display").getAsString());
        assertTrue(listing.get("description").getAsString().contains("Any two tickets"));
        // The saved description holds both the typed text and the event text.
        assertTrue(listing.get("description").getAsString().contains(act));
    }

    /** Step 1: with event and venue but no date, continue stays on the step. */
    @Test
    public void missingDateKeepsTheSellerOnTheFirstStep() throws Exception {
        AppRule.newUser("Sam", "Seller");
        Activity event = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), CreateListingEventAndDateActivity.class));
        pickSmartText(event, R.id.event_input, "Muse", false);
        pickSmartText(event, R.id.location_input, "The O2", false);
        click(event, R.id.continue_button);
        // Nothing was started, so the click left the seller on this screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Step 2: without an asking price, continue stays on the step; with one it goes on. */
    @Test
    public void missingPriceKeepsTheSellerOnThePricingStep() throws Exception {
        AppRule.newUser("Sam", "Seller");
        // newListing() gives the pricing screen the DATA extra it would get from step 1, so the
        // test can start at step 2.
        Activity pricing = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), CreateListingPricingAndDeliveryActivity.class)
                .putExtra("DATA", newListing()));
        ((EditText) pricing.findViewById(R.id.face_value_edit_text)).setText("30");
        click(pricing, R.id.continue_button);
        // This null check also empties the started-activity queue, so the check after the second
        // click sees only what that click started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((EditText) pricing.findViewById(R.id.asking_price_edit_text)).setText("35");
        click(pricing, R.id.continue_button);
        assertEquals(CreateListingOptionalInformationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Step 2: an asking price of only a decimal point is no price; continue stays on the step. */
    @Test
    public void decimalPointAloneIsNoPrice() throws Exception {
        AppRule.newUser("Sam", "Seller");
        Activity pricing = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), CreateListingPricingAndDeliveryActivity.class)
                .putExtra("DATA", newListing()));
        ((EditText) pricing.findViewById(R.id.face_value_edit_text)).setText("30");
        ((EditText) pricing.findViewById(R.id.asking_price_edit_text)).setText(".");
        click(pricing, R.id.continue_button);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Review: leaving the PayPal screen without linking submits nothing. */
    @Test
    public void cancelledPayPalSubmitsNothing() throws Exception {
        AppRule.newUser("Sam", "Seller");
        Activity review = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), ReviewEditListingActivity.class)
                .putExtra("DATA", newListing()));
        click(review, R.id.continue_button);
        Intent payPal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(review).receiveResult(payPal, Activity.RESULT_CANCELED, null);
        // The loading view stays hidden and no screen starts, and the mine query confirms that the
        // backend holds no for-sale listing for this user.
        assertEquals(View.GONE, review.findViewById(R.id.loading).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, mine("/api/v1/listings/forSale/mine").size());
    }

    /** Wanted ad: without an event, continue sends nothing. */
    @Test
    public void wantedAdWithoutEventSendsNothing() throws Exception {
        AppRule.newUser("Sam", "Seller");
        Activity wanted = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), CreateWantedListingActivity.class));
        click(wanted, R.id.continue_button);
        // The loading view is checked as well as the started screens, so a request that started
        // and stopped would also fail the test.
        assertEquals(View.GONE, wanted.findViewById(R.id.loading).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, mine("/api/v1/listings/wanted/mine").size());
    }

    /** Success screen: paused before the listing has loaded, it loads it on return, so share offers the link. */
    @Test
    public void successScreenPausedBeforeLoadStillShares() throws Exception {
        AppRule.newUser("Sam", "Seller");
        String id = AppRule.createListing("/api/v1/listings", "Two tickets");
        // buildActivity is used instead of AppRule.start so that the test controls the setup,
        // pause and resume lifecycle steps itself.
        ActivityController<CreateListingSuccessActivity> success = Robolectric.buildActivity(CreateListingSuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateListingSuccessActivity.class).putExtra("LOCATION", id));
        // the stand-in answers only after the screen has paused and resumed, as on a slow network
        synchronized (AppRule.backend()) {
            success.setup().pause().resume();
        }
        // Share is pressed again on each poll until it starts an activity, because the listing
        // load arrives after resume at some unknown point.
        AppRule.idleUntil(() -> {
            success.get().findViewById(R.id.share_button).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null;
        });
    }

    // ---- helpers

    /** Opens the smart input from the caller's field, types the text, picks its suggestion or adds it as typed, and returns. */
    private static void pickSmartText(Activity caller, int field, String text, boolean pickSuggestion) {
        // The first click opens the smart input screen, and AppRule.next() returns it.
        click(caller, field);
        Activity input = AppRule.next();
        RecyclerView suggestions = input.findViewById(R.id.suggestions_list);
        ((EditText) input.findViewById(R.id.text_input_edit_text)).setText(text);
        if (pickSuggestion) {
            // The wait ends only when the first suggestion row reads exactly the typed text, so a
            // stale or partial match is never clicked.
            AppRule.idleUntil(() -> suggestions.getChildCount() > 0
                    && text.equals(((TextView) suggestions.getChildAt(0).findViewById(R.id.hashtag_text)).getText().toString()));
            suggestions.getChildAt(0).performClick();
        } else {
            // Without a suggestion, done_or_add adds the typed text as it is.
            click(input, R.id.done_or_add_button);
        }
        // The same button is pressed a second time to finish the input screen. The looper idle
        // inside click() between the two presses is what lets both taps count.
        click(input, R.id.done_or_add_button);
        returnResult(caller, input);
    }

    /** Clicks and lets the main looper run, as a user's taps are apart (ButterKnife drops a second click until then). */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Forwards the finished screen's result to the caller. It uses the finished screen's own
     * launch intent as the request, so the caller sees the request it started.
     */
    private static void returnResult(Activity caller, Activity finished) {
        // The assertion fails fast if the child never called finish, instead of passing a result
        // that was never set.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Builds the smallest for-sale listing the mid-flow screens accept as their DATA extra, with
     * an empty POJO, so a test can start at step 2 or at review.
     */
    private static CreateListing newListing() {
        CreateListing listing = new CreateListing();
        listing.setForSale(true);
        listing.setCreateListingPOJO(new CreateListingPOJO());
        return listing;
    }

    /**
     * Fetches one listing by id and returns the object under its data field.
     */
    private static JsonObject listing(String id) throws Exception {
        return AppRule.get("/api/v1/listings/" + id).getAsJsonObject("data");
    }

    /**
     * Returns the data array of a mine endpoint. An empty array means the user has no listings of
     * that kind.
     */
    private static JsonArray mine(String path) throws Exception {
        return AppRule.get(path).getAsJsonArray("data");
    }
}
