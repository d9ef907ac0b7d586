/*
 * Final review screen for a new listing and edit screen for an existing one. A null listing id
 * means create and any id means edit, and that choice sets the toolbar, the title, the analytics
 * names and which presenter call submits. updateViews copies the listing held by
 * BaseListingActivity into the bound views. Tapping a section opens that step with isUpdating
 * under request code 53, and the listing it returns is redrawn. Continue sends a for-sale seller
 * without PayPal through ConnectPayPalActivity (code 55) first, then submits through
 * CreateEditListingPresenter, whose callbacks close the screen or show an error.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.Map;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.model.listing.CreateListingPOJO;
import uk.co.taltevex.android.data.repository.model.listing.Delivery;
import uk.co.taltevex.android.data.repository.model.listings.AskingPrice;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.FaceValue;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.listing.presenter.CreateEditListingContract;
import uk.co.taltevex.android.listing.presenter.CreateEditListingPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.RoundedCornersTransform;
import uk.co.taltevex.android.views.activities.listing.ListingCallbacks;
import uk.co.taltevex.android.views.activities.profile.ConnectPayPalActivity;
import uk.co.taltevex.android.views.custom.LoadingView;

public class ReviewEditListingActivity extends BaseListingActivity implements ListingCallbacks {
    @BindView(R.id.title)
    protected TextView titleTextView;

    @BindView(R.id.event_text)
    protected TextView eventTextView;

    @BindView(R.id.venue_text)
    protected TextView venueText;

    @BindView(R.id.date_text)
    protected TextView dateTextView;

    @BindView(R.id.asking_price_text)
    protected TextView askingPriceText;

    @BindView(R.id.face_value_text)
    protected TextView faceValueText;

    @BindView(R.id.delivery_text)
    protected TextView deliveryText;

    @BindView(R.id.quantity_text)
    protected TextView quantityText;

    @BindView(R.id.anything_to_add_text)
    protected TextView anythingToAddText;

    @BindView(R.id.image_text)
    protected TextView noImageText;

    @BindView(R.id.ticket_image)
    protected ImageView ticketImage;

    @BindView(R.id.loading)
    protected LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and bindings come before super.onCreate, which resolves the listing that the code
        // below reads.
        setContentView(R.layout.create_listing_review_edit_activity);
        ButterKnife.bind(this);

        super.onCreate(savedInstanceState);

        Tracker tracker = GoogleAnalyticsTracker.getInstance().getTracker();
        // No listing id means the listing was never saved, so this is the review step of creation;
        // an id means an existing listing is being edited.
        if (listing.getListingId() == null) {
            setupToolbar(getString(R.string.review));
            titleTextView.setText(R.string.review_your_ticket_listing);

            tracker.setScreenName(getString(R.string.GA_create_listing_screen_name_review));
        } else {
            setupToolbar(getString(R.string.edit));
            titleTextView.setText(R.string.edit_ticket_listing);

            tracker.setScreenName(getString(R.string.GA_edit_listing_screen_name));
        }

        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Hidden again in onResume so the keyboard also closes on coming back from an edit step.
        hideKeyboard();
        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboard();
    }

    public void updateViews() {
        // Nothing is drawn when the listing has no CreateListingPOJO. Within it, each field is
        // written only when its value exists, so a missing value leaves the text the view already
        // had.
        CreateListingPOJO createListingPOJO = listing.getCreateListingPOJO();

        if (createListingPOJO != null) {
            if (listing.getAct() != null) {
                SmartText actSmartText = listing.getAct();
                String delimiter = ", ";
                String actSmartTextAsDelimitedString = actSmartText.getSmartTextAsDelimitedString(delimiter);
                eventTextView.setText(actSmartTextAsDelimitedString);
            }

            if (createListingPOJO.getEvent() != null && createListingPOJO.getEvent().getDateTime() != null) {
                String formatDateShort = Helpers.formatDateShort(createListingPOJO.getEvent().getDateTime());
                dateTextView.setText(formatDateShort);
            }

            if (listing.getWhere() != null) {
                SmartText whereSmartText = listing.getWhere();
                String delimiter = ", ";
                String whereSmartTextAsDelimitedString = whereSmartText.getSmartTextAsDelimitedString(delimiter);
                venueText.setText(whereSmartTextAsDelimitedString);
            }

            if (createListingPOJO.getAskingPrice() != null) {
                AskingPrice askingPrice = createListingPOJO.getAskingPrice();
                Double amount = askingPrice.getAmount();
                String currencyCode = askingPrice.getCurrencyCode();
                String formatPriceByCode = Helpers.formatPriceByCode(amount, currencyCode);
                askingPriceText.setText(formatPriceByCode);
            }

            if (createListingPOJO.getFaceValue() != null) {
                FaceValue faceValue = createListingPOJO.getFaceValue();
                Double amount = faceValue.getAmount();
                String currencyCode = faceValue.getCurrencyCode();
                String formatPriceByCode = Helpers.formatPriceByCode(amount, currencyCode);
                faceValueText.setText(formatPriceByCode);
            }

            Delivery delivery = createListingPOJO.getDelivery();
            String str = deliveryText(delivery);
            deliveryText.setText(str);

            // Prefer the structured additional info; fall back to the plain legacy description
            if (createListingPOJO.getSmartAdditionalInfo() != null && !createListingPOJO.getSmartAdditionalInfo().isJsonNull()) {
                // An empty array leaves the text as it was and does not fall back to the legacy
                // description, because the else branch only covers null or JSON null.
                if (createListingPOJO.getSmartAdditionalInfo().size() >= 1) {
                    SmartText text = new SmartText(createListingPOJO.getSmartAdditionalInfo(), false);
                    String smartTextAsString = text.getSmartTextAsString();
                    anythingToAddText.setText(smartTextAsString);
                }
            } else {
                if (createListingPOJO.getLegacyDescription() != null && !createListingPOJO.getLegacyDescription().isEmpty()) {
                    anythingToAddText.setText(createListingPOJO.getLegacyDescription());
                }
            }

            if (listing.getImagePath() != null && !listing.getImagePath().isEmpty()) {
                // The image is loaded at 900 by 350 pixels, rounded with the shared cornerRadius
                // and centre-cropped; without a path the no-image text shows instead.
                Picasso.get().load(listing.getImagePath()).resize(900, 350).transform(new RoundedCornersTransform(cornerRadius, 0)).centerCrop().into(ticketImage);
                ticketImage.setVisibility(View.VISIBLE);
                noImageText.setVisibility(View.GONE);
            } else {
                ticketImage.setVisibility(View.GONE);
                noImageText.setVisibility(View.VISIBLE);
            }

            String quantityString = String.valueOf(createListingPOJO.getTicketQuantity());
            quantityText.setText(quantityString);
        }

    }

    /**
     * Maps the delivery option to its prompt; any value other than POST or MEET gets the either
     * prompt.
     */
    public String deliveryText(Delivery delivery) {
        switch (delivery) {
            case POST:
                return getString(R.string.post_prompt);
            case MEET:
                return getString(R.string.meet_prompt);
            default:
                return getString(R.string.either_prompt);
        }
    }

    @OnClick(R.id.event_section)
    public void clickEventSection() {
        Intent i = new Intent(this, CreateListingEventAndDateActivity.class);
        trackAction(R.string.GA_create_action_label_event_and_date);
        startEditActivity(i);
    }

    @OnClick(R.id.pricing_and_delivery_section)
    public void clickDeliveryAndPricingSection() {
        Intent i = new Intent(this, CreateListingPricingAndDeliveryActivity.class);
        trackAction(R.string.GA_create_action_label_delivery_and_price);
        startEditActivity(i);
    }

    @OnClick(R.id.optional_info_section)
    public void clickOptionalInfoSection() {
        Intent i = new Intent(this, CreateListingOptionalInformationActivity.class);
        trackAction(R.string.GA_create_action_label_optional);
        startEditActivity(i);
    }

    /**
     * Calls the superclass method directly with code 53, so BaseListingActivity's code-52 handling
     * does not apply. isUpdating makes the step's showStep and updateContinueButton switch to
     * their update wording.
     */
    public void startEditActivity(Intent i) {
        i.putExtra("isUpdating", true);
        i.putExtra("DATA", this.listing);
        super.startActivityForResult(i, 53);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // super handles only code 52. An edit step's result is accepted whenever it carries DATA,
        // whatever its result code, but PayPal connection (55) leads to submission only on
        // RESULT_OK.
        if (requestCode == 53 && data != null && data.hasExtra("DATA")) {
            this.listing = data.getParcelableExtra("DATA");
            updateViews();
        } else if (requestCode == 55 && resultCode == RESULT_OK) {
            submitListing();
        }
    }

    @OnClick(R.id.continue_button)
    protected void clickContinue() {
        // A listing for sale needs a connected PayPal account before it can be submitted
        if (!Helpers.hasPayPalAccount(getContext()) && listing.isForSale()) {
            openPayPalConnect();
        } else {
            submitListing();
        }
    }

    private void openPayPalConnect() {
        Intent intent = new Intent(this, ConnectPayPalActivity.class);
        // Goes through BaseListingActivity's override, which passes any code other than 52
        // straight on.
        startActivityForResult(intent, 55);
    }

    private void submitListing() {
        // The loading view stays visible until showMessage hides it or the screen finishes; a new
        // presenter is made for each submission.
        loadingView.show();
        CreateEditListingContract presenter = new CreateEditListingPresenter(this);

        if (listing.getListingId() == null) {
            presenter.createListing(listing);
        } else {
            presenter.editListing(listing);
        }
    }

    @Override
    public void showMessage(String message) {
        showErrorDialog(message);
        loadingView.hide();
    }

    @Override
    public void onListingSelected(String listingId) {
        // Reports success to the caller before finishing, then opens the success screen with the
        // listing id under LOCATION.
        setResult(RESULT_OK);
        finish();

        Intent intent = new Intent(this, CreateListingSuccessActivity.class);
        intent.putExtra("LISTING", true);
        intent.putExtra("LOCATION", listingId);
        startActivity(intent);
    }

    @Override
    public void showListing(Data listing) {
        Intent intent = new Intent();
        intent.putExtra("listingData", listing);
        // Returns the listing under listingData with the custom result code 5 instead of
        // RESULT_OK.
        setResult(5, intent);
        finish();
    }

    @Override
    public void onListingDeleted(String listingId) {

    }

    /**
     * Sends a click event in the create-listing category; the action depends on create versus
     * edit, and the label is the string resource passed in.
     */
    public void trackAction(int label) {
        String action;
        if (listing.getListingId() == null) {
            action = getString(R.string.GA_create_listing_review_action);
        } else {
            action = getString(R.string.GA_edit_listing_action);
        }
        Tracker tracker = GoogleAnalyticsTracker.getInstance().getTracker();
        Map<String, String> event = new HitBuilders.EventBuilder().setCategory(getString(R.string.GA_create_listing_event_category)).setAction(action).setLabel(getString(label)).build();
        tracker.send(event);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context the callbacks interface asks for.
        return this;
    }
}
