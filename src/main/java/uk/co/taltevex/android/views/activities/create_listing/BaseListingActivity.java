/*
 * Shared base for the listing creation and editing screens. It resolves the working CreateListing
 * from the launching intent, keeps it in the listing field, and carries it from step to step. A
 * screen started with request code 52 receives the listing under DATA. When that screen finishes,
 * onActivityResult either adopts the listing it sends back on cancel or, on success, closes this
 * screen too, so the chain of steps unwinds. finishWithResult is the other exit, returning the
 * listing with RESULT_OK, while subclasses get toolbar and button wording keyed on the isUpdating
 * extra and buildSmartTextJson to flatten the listing into one JSON array.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.google.gson.JsonArray;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.listing.CreateListing;
import uk.co.taltevex.android.data.repository.model.listing.CreateListingPOJO;
import uk.co.taltevex.android.data.repository.model.listing.CreateWantedPOJO;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;

public abstract class BaseListingActivity extends BaseActivity {
    /**
     * Pixel size of R.dimen.corner_radius, held statically so it is read once per process; 0 means
     * not yet loaded, and ReviewEditListingActivity rounds the ticket image with it.
     */
    public static int cornerRadius;
    /**
     * Listing being built or edited; it stays null when the launching intent carries no DATA, and
     * it is replaced whenever a later step returns an updated copy.
     */
    protected CreateListing listing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With FROM_MY_VIBE, DATA holds a listings Data object that must be converted; otherwise
        // DATA is already a CreateListing and is used as it is.
        if (getIntent().getBooleanExtra("FROM_MY_VIBE", false)) {
            Data listings = getIntent().getParcelableExtra("DATA");

            if (listings != null) {
                listing = toCreateListing(listings);
            }
        } else {
            if (getIntent().getParcelableExtra("DATA") != null) {
                listing = getIntent().getParcelableExtra("DATA");
            }
        }

        // The static field starts at 0 and is only filled here, so 0 marks the first screen to
        // need it.
        if (cornerRadius == 0) {
            cornerRadius = getResources().getDimensionPixelSize(R.dimen.corner_radius);
        }

        // Listing and corner radius are set before the superclass onCreate, so a subclass's code
        // after its own super.onCreate call can read them.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void applyBrandColor() {
        // Below API 23 the status bar takes vibeHippo; from API 23 on it takes
        // activity_background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Helpers.tintStatusBar(this, R.color.vibeHippo);
        } else {
            Helpers.tintStatusBar(this, R.color.activity_background);
        }
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        // Request code 52 hands the current listing on and fades between the screens
        if (requestCode == 52) {
            i.putExtra("DATA", this.listing);
            super.startActivityForResult(i, requestCode);
            overridePendingTransition(17432576, 17432577);
        } else {
            super.startActivityForResult(i, requestCode);
        }
    }

    /**
     * While creating, the step_number string is formatted with this step and a fixed total of 3,
     * so showStep(2) passes {2, 3}; while updating, the toolbar title is blank.
     */
    public void showStep(int step) {
        boolean updating = isUpdating();
        String message;

        if (!updating) {
            String format = getString(R.string.step_number);
            Object[] objArr = new Object[]{step, 3};
            message = String.format(format, objArr);
        } else {
            message = "";
        }
        setupToolbar(message);
    }

    public void updateContinueButton(Button continueButton) {
        int resId = R.string.continue_string;
        if (isUpdating()) {
            resId = R.string.update;
        }
        continueButton.setText(getString(resId));
    }

    /**
     * True only when the starter set isUpdating, as ReviewEditListingActivity.startEditActivity
     * does; an absent extra means the first-time create flow.
     */
    public boolean isUpdating() {
        return getIntent().getBooleanExtra("isUpdating", false);
    }

    /**
     * Hands the possibly edited listing back to the caller; ReviewEditListingActivity reads this
     * DATA extra for its request code 53.
     */
    public void finishWithResult() {
        Intent i = new Intent();
        i.putExtra("DATA", this.listing);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the next step (code 52), a cancel that still carries DATA, such as going back from
        // step 2 to step 1, keeps the edits made there. RESULT_OK means the flow completed further
        // on, so this screen reports OK and closes as well. A cancel without DATA leaves the
        // listing unchanged.
        if (requestCode == 52) {
            if (resultCode == RESULT_CANCELED && data != null && data.getParcelableExtra("DATA") != null) {
                this.listing = data.getParcelableExtra("DATA");
            } else if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * A null RecyclerView is ignored. The first adapter is set plainly; later ones go through
     * swapAdapter with true, so the old adapter's views are removed and recycled instead of being
     * reused.
     */
    protected void setRecyclerAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (recyclerView != null) {
            RecyclerView.Adapter oldAdapter = recyclerView.getAdapter();

            if (oldAdapter == null) {
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.swapAdapter(adapter, true);
            }
        }
    }

    protected void clearSmartTagAdapter(SmartTagSuggestionAdapter adapter) {
        if (adapter != null) {
            adapter.clearTags();
        }
    }

    /**
     * Maps a listings Data entry onto the CreateListing model the steps edit. forSale is true only
     * for ListingType.ForSale. Additional info comes from smartAdditionalInfo, else from
     * smartDescription, and stays unset when both are null.
     */
    private static CreateListing toCreateListing(Data listings) {
        CreateListing listing = new CreateListing();
        listing.setListingId(listings.getId());
        listing.setForSale(listings.getType().equals(ListingType.ForSale));
        listing.setImagePath(listings.getThumbnailUrl());
        listing.setAct(listings.getSmartEvent());
        listing.setWhere(listings.getSmartWhere());

        CreateListingPOJO createListingPOJO = new CreateListingPOJO();
        createListingPOJO.setLegacyDescription(listings.getDescription());
        if (listings.getSmartAdditionalInfo() != null) {
            createListingPOJO.setSmartAdditionalInfo(listings.getSmartAdditionalInfo().getSmartTextAsJsonArray());
        } else if (listings.getSmartDescription() != null) {
            createListingPOJO.setSmartAdditionalInfo(listings.getSmartDescription().getSmartTextAsJsonArray());
        }
        createListingPOJO.setTicketQuantity(listings.getTicketQuantity());
        createListingPOJO.setFaceValue(listings.getFaceValue());
        createListingPOJO.setAskingPrice(listings.getAskingPrice());
        createListingPOJO.setDelivery(listings.getDelivery());
        createListingPOJO.setEvent(listings.getEvent());
        listing.setCreateListingPOJO(createListingPOJO);
        return listing;
    }

    /**
     * Concatenates the act items, then the where items, then one date string with a space on each
     * side: act [A], where [B] and a date give [A, B, " date "]. A for-sale listing takes its
     * event date and any other listing takes the wanted date; a for-sale listing without a
     * CreateListingPOJO also reaches the wanted branch. A null listing yields an empty array.
     */
    protected JsonArray buildSmartTextJson() {
        JsonArray json = new JsonArray();

        if (listing != null) {
            if (listing.getAct() != null) {
                JsonArray actJsonArray = listing.getAct().getSmartTextAsJsonArray();
                json.addAll(actJsonArray);
            }
            if (listing.getWhere() != null) {
                JsonArray whereJsonArray = listing.getWhere().getSmartTextAsJsonArray();
                json.addAll(whereJsonArray);
            }

            if (listing.isForSale() && listing.getCreateListingPOJO() != null) {
                CreateListingPOJO createListingPOJO = listing.getCreateListingPOJO();

                if (createListingPOJO.getEvent() != null && createListingPOJO.getEvent().getDateTime() != null) {
                    String dateString = Helpers.formatOrdinalDate(createListingPOJO.getEvent().getDateTime());
                    dateString = " " + dateString + " ";
                    json.add(dateString);
                }
            } else if (listing.getCreateWantedPOJO() != null) {
                CreateWantedPOJO createWantedPOJO = listing.getCreateWantedPOJO();

                if (createWantedPOJO.getEventDateTime() != null) {
                    String dateString = Helpers.formatOrdinalDate(createWantedPOJO.getEventDateTime());
                    dateString = " " + dateString + " ";
                    json.add(dateString);
                }
            }
        }

        return json;
    }
}
