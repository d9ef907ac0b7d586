/*
 * Collects a wanted ad into a CreateListing that is marked not for sale. The user picks an event
 * on a smart input screen and may add a description on a separate screen, and both results come
 * back through onActivityResult. Continue sends the listing to CreateEditListingPresenter only
 * once an event tag is selected, and shows a loading view while it does. showMessage hides that
 * view and shows the message in an error dialog. onListingDeleted closes this screen and opens
 * CreateListingSuccessActivity with LISTING false and the received id.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Calendar;

import spyglass.ui.MentionsEditText;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.AnalyticsManager;
import uk.co.taltevex.android.data.repository.model.create_listing.SmartInputResult;
import uk.co.taltevex.android.data.repository.model.listing.CreateDescriptionResult;
import uk.co.taltevex.android.data.repository.model.listing.CreateListing;
import uk.co.taltevex.android.data.repository.model.listing.CreateWantedPOJO;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.listing.presenter.CreateEditListingPresenter;
import uk.co.taltevex.android.search.SuggestionsPresenter;
import uk.co.taltevex.android.utils.AppUtils;
import uk.co.taltevex.android.views.activities.listing.ListingCallbacks;
import uk.co.taltevex.android.views.activities.listing.SellWantTicketsDescriptionActivity;
import uk.co.taltevex.android.views.activities.search.SearchInputView;
import uk.co.taltevex.android.views.custom.LoadingView;

public class CreateWantedListingActivity extends BaseListingActivity
        implements ListingCallbacks, SearchInputView  {

    @BindView(R.id.anything_to_add_edit_text)
    protected MentionsEditText       anythingToAddEditText;
    @BindView(R.id.anything_to_add)
    protected TextInputLayout        anythingToAddTextInputLayout;
    @BindView(R.id.continue_button)
    protected Button                 continueButton;
    @BindView(R.id.loading)
    protected LoadingView            loadingView;
    @BindView(R.id.selected_event_smart_text)
    protected RecyclerView           selectedEventSmartTextRecyclerView;

    private Calendar                calendar;
    /**
     * Adapter holding the chosen event's tags; it is null until an event is shown, and
     * hasSelectedEvent reads it.
     */
    private SelectedTagAdapter      smartTextAdapter;
    private SuggestionsPresenter    presenter;
    private SmartTagSuggestionAdapter errorDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_wanted_listing_layout);
        setupToolbar(getString(R.string.create_a_wanted_ad));
        ButterKnife.bind(this);

        calendar = Calendar.getInstance();

        // instantiate a new create listing object
        listing = new CreateListing();
        // The wanted sub-object must exist before the getter below reads it.
        listing.setCreateWantedPOJO(new CreateWantedPOJO());
        listing.setForSale(false);

        final CreateWantedPOJO createWantedPOJO = listing.getCreateWantedPOJO();

        // set the smart and non-smart content
        setInitialContent(createWantedPOJO.getSmartAdditionalInfo(), createWantedPOJO.getDescription());

        // The event tags are shown only if the listing already carries an event.
        if (listing.getAct() != null) {
            showSmartText(listing.getAct());
        }

        // Google Analytics
        Tracker GaTracker = AnalyticsManager.getInstance().getTracker();
        GaTracker.setScreenName(getString(R.string.GA_create_wanted_screen_name));
        GaTracker.send(new HitBuilders.ScreenViewBuilder().build());

        AppUtils.onListingFormOpened(getContext());
    }

    @Override
    protected void onPause() {
        if (presenter != null)
            presenter.dispose();
        super.onPause();
    }

    /**
     * Smart text that is present and not JSON null takes priority over the plain description; a
     * null or empty description leaves the field as it is.
     */
    private void setInitialContent(JsonElement smartText, String description) {
        if (smartText != null && !smartText.isJsonNull()) {
            // set the smart text
            SmartText smartTextItem = new SmartText(smartText, true);
            smartTextItem.insertSmartTextIntoMentionsEditText(anythingToAddEditText);
        } else if (description != null && !description.isEmpty()) {
            // set the regular text
            anythingToAddEditText.setText(description);
        }
    }

    @OnClick(R.id.continue_button)
    public void nextScreen() {
        // With an event selected, the listing is sent and the loading view stays up until a
        // presenter callback arrives. Without one, hasSelectedEvent has already hidden the tag
        // list before the tag adapter is cleared.
        if (hasSelectedEvent()) {
            // create the listing through the presenter
            CreateEditListingPresenter createEditListingPresenter = new CreateEditListingPresenter(this);
            createEditListingPresenter.createListing(listing);
            loadingView.show();
        } else {
            clearSmartTagAdapter(errorDisplay);
        }
    }

    @OnClick(R.id.event_input)
    public void clickEventInput(CardView view) {
        // The current tags, or null when nothing is chosen yet, go to the input screen together
        // with buildSmartTextJson().
        SmartText smartText = null;
        if (smartTextAdapter != null)
            smartText = smartTextAdapter.getSmartText();

        CreateListingSmartInputActivity.start(
                this,
                view,
                getString(R.string.whats_the_event),
                SmartSuggestionQuery.QueryContext.EVENT,
                smartText, // pass through the smart text item
                buildSmartTextJson());
    }

    @SuppressLint("RestrictedApi")
    @OnClick(R.id.anything_to_add_edit_text)
    public void clickAnythingToAddInput(EditText editText) {
        // The current mentions text goes as DATA with ForSale false, and the result returns under
        // request code 54, which onActivityResult matches.
        Intent intent = new Intent(this, SellWantTicketsDescriptionActivity.class);
        intent.putExtra("DATA", (Parcelable) anythingToAddEditText.getMentionsText());
        intent.putExtra("ForSale", false);

        // The shared-element transition named input is used only on API 21 and above; older
        // devices start the same request without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, editText, "input");
            startActivityForResult(intent, 54, options.toBundle());
        } else {
            startActivityForResult(intent, 54);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The keyboard is hidden both before and after the result is handled.
        hideKeyboard();

        // The event result is matched by using the EVENT query context's ordinal as the request
        // code. A cancelled result, a missing result, or empty chosen smart text leaves the
        // current event unchanged.
        if (requestCode == SmartSuggestionQuery.QueryContext.EVENT.ordinal() && resultCode == RESULT_OK) {
            SmartInputResult result = intent.getParcelableExtra("DATA");
            if (result != null) {
                SmartText smartText = result.getChosenSmartText();
                if (smartText != null && !smartText.isEmpty()) {
                    showSmartText(smartText);
                }
            }
        }

        else if (requestCode == 54 && resultCode == RESULT_OK) {

            // assign the smart text into the object
            CreateDescriptionResult result = intent.getParcelableExtra("SMART_TEXT");
            if (result != null) {
                // SMART_TEXT holds a JSON string that must parse to an array, because
                // getAsJsonArray throws for any other JSON shape.
                JsonArray createWantedSmartText = new JsonParser().parse(result.getSmartText()).getAsJsonArray();
                listing.getCreateWantedPOJO().setSmartAdditionalInfo(createWantedSmartText);
            }

            spyglass.mentions.MentionsEditable mentionsText = (spyglass.mentions.MentionsEditable) intent.getParcelableExtra("DATA");
            // The description is stored only when it is non-empty, and then the hint is cleared.
            // Continue is enabled here even when no event has been chosen yet, but nextScreen
            // still checks for an event.
            if (mentionsText != null && !mentionsText.toString().isEmpty()) {
                anythingToAddEditText.setText(mentionsText);
                anythingToAddTextInputLayout.setHint("");
                listing.getCreateWantedPOJO().setDescription(mentionsText.toString());
                setButtonEnabled(continueButton, true);
            }

        }

        hideKeyboard();
    }

    @Override
    public void showListing(Data modelListing) {

    }

    @Override
    public void showMessage(String message) {
        loadingView.hide();
        showErrorDialog(message);
    }

    @Override
    public void onListingSelected(String listingId) {

    }

    @Override
    public void onSearchAction(int indexOfAction) {
        // After each search action, the continue button is enabled only if an event tag exists.
        setButtonEnabled(continueButton, hasSelectedEvent());
    }

    private void showSmartText(SmartText smartText) {
        // show the smart text within the event input
        smartTextAdapter = new SelectedTagAdapter(smartText.getSmartText(), this);
        setRecyclerAdapter(selectedEventSmartTextRecyclerView, smartTextAdapter);
        listing.setAct(smartText);

        // make the recycler view visible
        selectedEventSmartTextRecyclerView.setVisibility(View.VISIBLE);
        setButtonEnabled(continueButton, true);
    }

    private boolean hasSelectedEvent() {
        // A missing adapter and an empty one are treated alike, and the tag list is hidden as a
        // side effect whenever this returns false.
        if (smartTextAdapter == null || smartTextAdapter.getItemCount() == 0) {
            selectedEventSmartTextRecyclerView.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onListingDeleted(String listingId) {
        // RESULT_OK goes to the caller and this screen finishes. The success screen gets LISTING
        // false to pick the wanted-ad texts, and the id as LOCATION to load the listing.
        setResult(RESULT_OK);
        finish();

        Intent i = new Intent(this, CreateListingSuccessActivity.class);
        i.putExtra("LISTING", false);
        i.putExtra("LOCATION", listingId);
        startActivity(i);
    }

    @Override
    public Context getContext() {
        return this;
    }

}
