/*
 * Connects CreateWantedListingActivity's annotated fields to views inside the source view. It
 * wires clicks on the continue button, the description field and the event card to nextScreen,
 * clickAnythingToAddInput and clickEventInput. unbind reverses this once: it clears every field,
 * removes the three listeners, and throws if called again.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.support.annotation.CallSuper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import spyglass.ui.MentionsEditText;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.custom.LoadingView;

public class CreateWantedListingActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null is how a repeated unbind is detected.
   */
  private CreateWantedListingActivity target;

  private View continueButtonView;

  private View anythingToAddEditTextView;

  /**
   * The event card is kept only for its click listener, because the activity has no field for it.
   */
  private View eventInputView;

  public CreateWantedListingActivity_ViewBinding(final CreateWantedListingActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'nextScreen'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextScreen();
      }
    });
    // Views without a click handler are looked up and cast in one step, and a missing or wrongly
    // typed view throws.
    target.anythingToAddTextInputLayout = Utils.findRequiredViewAsType(source, R.id.anything_to_add, "field 'anythingToAddTextInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.anything_to_add_edit_text, "field 'anythingToAddEditText' and method 'clickAnythingToAddInput'");
    // Cast to MentionsEditText, the type the activity's field declares, while the click handler
    // receives the same view as a plain EditText.
    target.anythingToAddEditText = Utils.castView(view, R.id.anything_to_add_edit_text, "field 'anythingToAddEditText'", MentionsEditText.class);
    anythingToAddEditTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAnythingToAddInput(Utils.castParam(v, "doClick", 0, "clickAnythingToAddInput", 0, EditText.class));
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
    target.selectedEventSmartTextRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_event_smart_text, "field 'selectedEventSmartTextRecyclerView'", RecyclerView.class);
    // Looked up without a cast because only its listener needs it.
    view = Utils.findRequiredView(source, R.id.event_input, "method 'clickEventInput'");
    eventInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is cast to CardView so clickEventInput can pass it on to
        // CreateListingSmartInputActivity.start.
        target.clickEventInput(Utils.castParam(v, "doClick", 0, "clickEventInput", 0, CardView.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateWantedListingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueButton = null;
    target.anythingToAddTextInputLayout = null;
    target.anythingToAddEditText = null;
    target.loadingView = null;
    target.selectedEventSmartTextRecyclerView = null;

    // Listeners are detached after the fields are nulled, because each listener still references
    // the activity through its captured target.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    anythingToAddEditTextView.setOnClickListener(null);
    anythingToAddEditTextView = null;
    eventInputView.setOnClickListener(null);
    eventInputView = null;
  }
}
