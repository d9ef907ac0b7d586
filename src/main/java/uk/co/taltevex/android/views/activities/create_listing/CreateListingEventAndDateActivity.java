/*
 * Collects the first step of a listing: the event, its location and its date. Each choice is kept
 * both on screen and in the listing object inherited from BaseListingActivity. Event and location
 * are picked in a separate smart-input screen, and its result comes back through onActivityResult
 * to setEventSmartText, setLocationSmartText and setSelectedDate; the date can also be picked in a
 * DatePickerDialog. Each of those setters rebuilds its adapter and then calls
 * updateContinueButton, which checks hasValidSelections and changes the button only when its state
 * flips. Continuing either opens the pricing screen or, when editing, returns the listing to the
 * caller.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.model.create_listing.SmartInputResult;
import uk.co.taltevex.android.data.repository.model.listing.CreateListing;
import uk.co.taltevex.android.data.repository.model.listing.CreateListingPOJO;
import uk.co.taltevex.android.data.repository.model.listings.Event;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextItem;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.search.SearchInputView;

/**
 * Input the event, date and location.
 */
public class CreateListingEventAndDateActivity extends BaseListingActivity
        implements SearchInputView {

    @BindView(R.id.continue_button)
    protected Button continueButton;

    @BindView(R.id.event_input)
    protected FrameLayout eventInput;

    @BindView(R.id.selected_event_smart_text)
    protected RecyclerView selectedEventSmartTextRecyclerView;
    @BindView(R.id.selected_location_smart_text)
    protected RecyclerView selectedLocationSmartTextRecyclerView;
    @BindView(R.id.selected_date)
    protected RecyclerView selectedDateRecyclerView;

    /**
     * One adapter per chosen value; each stays null until its value is set, and hasValidSelections
     * treats null as not chosen.
     */
    private SelectedTagAdapter selectedEventAdapter;
    private SelectedTagAdapter selectedLocationAdapter;
    private SelectedTagAdapter selectedDateAdapter;
    /**
     * The date the user has committed to; it takes precedence over suggestedDate when the picker
     * opens.
     */
    private Calendar selectedDate;
    /**
     * Taken from the first date suggestion of a smart-input result; it only seeds the picker and
     * is never written to the listing.
     */
    private Calendar suggestedDate;
    private DatePickerDialog datePickerDialog;
    /**
     * Last state pushed to the button, so repeated calls with the same value are ignored.
     */
    private boolean buttonEnabled = false;

    @Override
    public void setButtonEnabled(Button button, boolean enabled) {
        Log.d("Button", "buttonEnabled" + buttonEnabled + " enabled" + enabled);
        // True only when enabled differs from the cached value, e.g. cached false and enabled true
        // enables the button once, while a second call with true does nothing.
        if (!buttonEnabled && enabled || buttonEnabled && !enabled) {
            Log.d("Button", "enabling button");
            buttonEnabled = enabled;
            super.setButtonEnabled(button, enabled);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_listing_event_activity);
        showStep(1);
        // Must run before restoreListingState, whose setters write to the bound recycler views and
        // button.
        ButterKnife.bind(this);
        updateContinueButton(continueButton);

        // Cleared so that, unless a restore sets it, the picker opens on a suggested date or
        // today.
        selectedDate = null;

        // A null listing means a new one: it is marked for sale and given an empty POJO, which
        // setSelectedDate later writes the event and expiry into.
        if (listing == null) {
            listing = new CreateListing();
            listing.setForSale(true);
            listing.setCreateListingPOJO(new CreateListingPOJO());
        }
        else {
            restoreListingState();
        }

        Tracker mTracker = GoogleAnalyticsTracker.getInstance().getTracker();
        mTracker.setScreenName(getString(R.string.GA_create_listing_screen_name_event_and_date));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        Helpers.showDeprecatedDialog(getContext());
    }

    @Override
    protected void onPause() {
        // Closes an open date picker when the screen is left; clickDateInput builds a fresh one on
        // each tap.
        if (datePickerDialog != null) {
            datePickerDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Restore the listing that was being edited.
     */
    private void restoreListingState() {

        // Without a POJO there is no event date to read, so nothing is restored.
        if (listing == null || listing.getCreateListingPOJO() == null) {
            return;
        }

        // Restoring goes through the same setters as a fresh choice, so adapters, visibility and
        // the button state are rebuilt as well.
        if (listing.getAct() != null) {
            setEventSmartText(listing.getAct());
        }

        if (listing.getWhere() != null) {
            setLocationSmartText(listing.getWhere());
        }

        CreateListingPOJO create = listing.getCreateListingPOJO();
        if (create.getEvent().getDateTime() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(create.getEvent().getDateTime());
            setSelectedDate(calendar);
        }
    }

    /**
     * Continue to the next screen
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.continue_button)
    public void nextScreen() {

        // Invalid selections keep the user here; hasValidSelections also hides any empty list as a
        // side effect.
        if (hasValidSelections()) {

            if (!isUpdating()) {
                // Writes the adapters' current smart text onto the listing just before it is
                // passed on in the intent.
                listing.setAct(selectedEventAdapter.getSmartText());
                listing.setWhere(selectedLocationAdapter.getSmartText());

                Intent intent = new Intent(this, CreateListingPricingAndDeliveryActivity.class);
                intent.putExtra("DATA", listing);
                startActivityForResult(intent, 52);
            }
            else {
                finishWithResult();
            }
        }
    }

    /**
     * Returns true only when all three adapters exist and each holds at least one item. Example:
     * event and location chosen but no date gives false, and the date list is set to GONE.
     */
    private Boolean hasValidSelections() {
        Boolean hasEventItems =
                selectedEventAdapter != null
                        && selectedEventAdapter.getItemCount() != 0;

        if (!hasEventItems) {
            selectedEventSmartTextRecyclerView.setVisibility(View.GONE);
        }

        Boolean hasLocationItems =
                selectedLocationAdapter != null
                        && selectedLocationAdapter.getItemCount() != 0;

        if (!hasLocationItems) {
            selectedLocationSmartTextRecyclerView.setVisibility(View.GONE);
        }

        Boolean hasDateItems =
                selectedDateAdapter != null
                        && selectedDateAdapter.getItemCount() != 0;

        if (!hasDateItems) {
            selectedDateRecyclerView.setVisibility(View.GONE);
        }

        return hasEventItems && hasLocationItems && hasDateItems;
    }

    /**
     * Pick the date for the event that is taking place.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.date_input)
    protected void clickDateInput() {

        // Picker opening date: the selected date first, then the suggested date, otherwise today.
        Calendar current = Calendar.getInstance();

        if (selectedDate != null) {
            current = selectedDate;
        }
        else if (suggestedDate != null) {
            current = suggestedDate;
        }

        // A new dialog is built on each tap; its minimum date is set one second before now so the
        // current day stays selectable.
        datePickerDialog = new DatePickerDialog(
            this,
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    // The chosen date is applied only while the picker view is on screen.
                    if (view.isShown()) {
                        // Starts from now, so fields that are not set, such as seconds, come from
                        // the current time. DatePicker months are zero-based like Calendar.MONTH,
                        // so month passes through unchanged, and the time is fixed at 22:59 on the
                        // chosen day.
                        Calendar date = Calendar.getInstance();
                        date.set(Calendar.YEAR, year);
                        date.set(Calendar.MONTH, month);
                        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        date.set(Calendar.HOUR_OF_DAY, 22);
                        date.set(Calendar.MINUTE, 59);
                        setSelectedDate(date);
                    }
                }
            },
            current.get(Calendar.YEAR),    current.get(Calendar.MONTH),    current.get(Calendar.DAY_OF_MONTH)
        );
        //Disable dates prior to today
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    public void setSelectedDate(Calendar dateCalendar) {

        // Stores the Calendar it is given; clickDateInput later reads its fields back to open the
        // picker.
        this.selectedDate = dateCalendar;

        ArrayList<SmartTextItem> items = new ArrayList<>();

        // The date list always holds exactly one short-formatted item, replacing any earlier date.
        items.add(new SmartTextItem(Helpers.formatDateShort(dateCalendar.getTime())));
        selectedDateAdapter = new SelectedTagAdapter(items, this);
        setRecyclerAdapter(selectedDateRecyclerView, selectedDateAdapter);
        selectedDateRecyclerView.setVisibility(View.VISIBLE);

        // Replaces the whole event with a new one that holds only this time. The expiry is set to
        // the same instant, so each new date also moves the expiry.
        Event event = new Event();
        event.setDateTime(dateCalendar.getTime());
        listing.getCreateListingPOJO().setEvent(event);

        //Set default to event date
        listing.getCreateListingPOJO().setExpiresAt(dateCalendar.getTime());
        updateContinueButton();
    }

    /**
     * Enable or disable the continue button.
     */
    public void updateContinueButton() {
        // Called by every setter so the button tracks all three selections.
        setButtonEnabled(continueButton, hasValidSelections());
    }

    /**
     * Show the event name input.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.event_input)
    public void clickEventInput(CardView view) {
        // Passes the current event text so the input screen can start from it; it is null when
        // nothing is chosen yet.
        SmartText smartText = selectedEventAdapter != null ?
                selectedEventAdapter.getSmartText() : null;

        CreateListingSmartInputActivity.start(
            this,
            view,
            getString(R.string.whats_the_event),
            SmartSuggestionQuery.QueryContext.EVENT,
            smartText,
            buildSmartTextJson()
        );
    }

    /**
     * Show the location name input.
     */
    @SuppressWarnings("unused")
    @OnClick(R.id.location_input)
    public void clickLocationInput(CardView view) {

        SmartText smartText = selectedLocationAdapter != null ?
            selectedLocationAdapter.getSmartText() : null;

        CreateListingSmartInputActivity.start(
            this,
            view,
            getString(R.string.whereabouts_is_this_event),
            SmartSuggestionQuery.QueryContext.WHERE,
            smartText,
            buildSmartTextJson()
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {

            // Results are matched by comparing the request code with the QueryContext ordinal, so
            // the smart-input screen must be started with that ordinal as its code.
            if (requestCode ==
                    SmartSuggestionQuery.QueryContext.EVENT.ordinal()) {

                SmartInputResult newEvent =
                        intent.getParcelableExtra("DATA");

                // A result without chosen text is ignored, including any location or date it
                // carries.
                if (newEvent != null && newEvent.getChosenSmartText() != null) {
                    setEventSmartText(newEvent.getChosenSmartText());
                    // Applied after the event itself, so a location or date found in the same
                    // result replaces the current one.
                    applySmartInputResult(newEvent);

                    // Only updates the picker's suggestion; a null or empty suggestion list leaves
                    // the earlier one in place.
                    setSuggestedDateFromText(newEvent.getDateSuggestions());
                }
            }
            else if (requestCode ==
                    SmartSuggestionQuery.QueryContext.WHERE.ordinal()) {

                SmartInputResult newEvent =
                        intent.getParcelableExtra("DATA");

                if (newEvent != null && newEvent.getChosenSmartText() != null) {
                    setLocationSmartText(newEvent.getChosenSmartText());
                    applySmartInputResult(newEvent);
                    setSuggestedDateFromText(newEvent.getDateSuggestions());
                }
            }
        }
    }

    private void setSuggestedDateFromText(SmartText dateSuggestions) {
        if (dateSuggestions != null && !dateSuggestions.isEmpty()) {
            // Only the first suggestion tag is used.
            suggestedDate = dateSuggestions.getSmartTagAtIndex(0).getDateFromSmarty();
        }
    }

    private void applySmartInputResult(SmartInputResult smartInputResult) {

        // Lets one smart-input result fill other fields too, e.g. an event search that also
        // recognised a place and a date.
        if (smartInputResult.getSetWhereSmartText() != null) {
            setLocationSmartText(smartInputResult.getSetWhereSmartText());
        }

        if (smartInputResult.getSetDateSmartText() != null &&
            !smartInputResult.getSetDateSmartText().isEmpty()) {
            // Only the first date tag is applied, and it becomes the selected date at once through
            // setSelectedDate.
            applyDateTag(smartInputResult.getSetDateSmartText().getSmartTagAtIndex(0));
        }

    }

    private void applyDateTag(SmartTag smartTag) {
        setSelectedDate(smartTag.getDateFromSmarty());
    }

    /**
     * Rebuilds the adapter from the smart text items, stores the text on the listing as its act
     * and shows the list; listing must already be non-null.
     */
    private void setEventSmartText(SmartText smartText) {
        selectedEventAdapter = new SelectedTagAdapter(
                smartText.getSmartText(),
                this
        );
        setRecyclerAdapter(selectedEventSmartTextRecyclerView, selectedEventAdapter);
        listing.setAct(smartText);
        selectedEventSmartTextRecyclerView.setVisibility(View.VISIBLE);
        updateContinueButton();
    }

    /**
     * Same flow as setEventSmartText, but it writes the listing's where field.
     */
    private void setLocationSmartText(SmartText smartText) {
        selectedLocationAdapter = new SelectedTagAdapter(
                smartText.getSmartText(),
                this
        );
        setRecyclerAdapter(selectedLocationSmartTextRecyclerView, selectedLocationAdapter);
        listing.setWhere(smartText);
        selectedLocationSmartTextRecyclerView.setVisibility(View.VISIBLE);
        updateContinueButton();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onSearchAction(int uid) {
        // Re-checks the selections whenever the search input reports an action; uid is not used.
        setButtonEnabled(continueButton, hasValidSelections());
    }
}
