/*
 * Connects the event-and-date activity to its layout. Each required view is looked up in the
 * source view, cast to its field type and stored on the activity, and clicks on four views are
 * routed to the activity's handlers. unbind reverses this by clearing the fields and listeners,
 * and may be called only once.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class CreateListingEventAndDateActivity_ViewBinding
    implements Unbinder {

    /**
     * Set to null by unbind, so a second unbind finds null and throws.
     */
    private CreateListingEventAndDateActivity target;

    /**
     * Kept only so unbind can remove the click listeners.
     */
    private View continueButtonView;
    private View eventInputView;
    private View dateInputView;
    private View locationInputView;

    public CreateListingEventAndDateActivity_ViewBinding(CreateListingEventAndDateActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is absent from the layout, and its error message names
        // the field and method quoted here.
        view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'nextScreen'");
        target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
        continueButtonView = view;
        // The debouncing listener drops rapid repeat clicks, so a double tap does not start the
        // next screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextScreen();
            }
        });
        view = Utils.findRequiredView(source, R.id.event_input, "field 'eventInput' and method 'clickEventInput'");
        target.eventInput = Utils.castView(view, R.id.event_input, "field 'eventInput'", FrameLayout.class);
        eventInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam converts the clicked view to CardView for clickEventInput, so
                // event_input must be a view that is both a FrameLayout and a CardView.
                target.clickEventInput(Utils.castParam(p0, "doClick", 0, "clickEventInput", 0, CardView.class));
            }
        });
        target.selectedEventSmartTextRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_event_smart_text, "field 'selectedEventSmartTextRecyclerView'", RecyclerView.class);
        target.selectedLocationSmartTextRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_location_smart_text, "field 'selectedLocationSmartTextRecyclerView'", RecyclerView.class);
        target.selectedDateRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_date, "field 'selectedDateRecyclerView'", RecyclerView.class);
        // date_input has no field on the activity; only its click listener is bound.
        view = Utils.findRequiredView(source, R.id.date_input, "method 'clickDateInput'");
        dateInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDateInput();
            }
        });
        view = Utils.findRequiredView(source, R.id.location_input, "method 'clickLocationInput'");
        locationInputView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLocationInput(Utils.castParam(p0, "doClick", 0, "clickLocationInput", 0, CardView.class));
            }
        });
    }

    @Override
    public void unbind() {
        CreateListingEventAndDateActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to views from the layout.
        target.continueButton = null;
        target.eventInput = null;
        target.selectedEventSmartTextRecyclerView = null;
        target.selectedLocationSmartTextRecyclerView = null;
        target.selectedDateRecyclerView = null;

        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
        eventInputView.setOnClickListener(null);
        eventInputView = null;
        dateInputView.setOnClickListener(null);
        dateInputView = null;
        locationInputView.setOnClickListener(null);
        locationInputView = null;
    }
}
