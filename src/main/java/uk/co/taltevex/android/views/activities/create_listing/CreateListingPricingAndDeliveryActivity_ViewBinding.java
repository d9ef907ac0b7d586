/*
 * Connects CreateListingPricingAndDeliveryActivity to its layout. The constructor looks up each
 * view by id, stores seven of them in the activity's fields and attaches click listeners that call
 * five of its handlers; unbind reverses all of it. The views that carry listeners are kept here so
 * unbind can detach them.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class CreateListingPricingAndDeliveryActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first by unbind, which uses it to detect a second unbind
   * call.
   */
  private CreateListingPricingAndDeliveryActivity target;

  private View askingPriceCurrencyView;

  private View faceValueCurrencyView;

  private View continueButtonView;

  private View incrementView;

  private View decrementView;

  public CreateListingPricingAndDeliveryActivity_ViewBinding(
      final CreateListingPricingAndDeliveryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is absent from the
    // layout or the view has another type, so a layout change shows up at bind time rather than as
    // a null later.
    target.faceValueEditText = Utils.findRequiredViewAsType(source, R.id.face_value_edit_text, "field 'faceValueEditText'", EditText.class);
    target.askingPriceEditText = Utils.findRequiredViewAsType(source, R.id.asking_price_edit_text, "field 'askingPriceEditText'", EditText.class);
    // A view that is both a field and a click target is looked up once and cast separately; the
    // description names both uses, so an error for a missing id points at each of them.
    view = Utils.findRequiredView(source, R.id.asking_price_currency, "field 'askingPriceCurrency' and method 'clickAskingPriceCurrency'");
    target.askingPriceCurrency = Utils.castView(view, R.id.asking_price_currency, "field 'askingPriceCurrency'", TextView.class);
    askingPriceCurrencyView = view;
    // ButterKnife's debouncing listener ignores a click that arrives right after another one, so a
    // quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAskingPriceCurrency();
      }
    });
    view = Utils.findRequiredView(source, R.id.face_value_currency, "field 'faceValueCurrency' and method 'clickFaceValueCurrency'");
    target.faceValueCurrency = Utils.castView(view, R.id.face_value_currency, "field 'faceValueCurrency'", TextView.class);
    faceValueCurrencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFaceValueCurrency();
      }
    });
    target.quantityEditText = Utils.findRequiredViewAsType(source, R.id.quantity_edit_text, "field 'quantityEditText'", EditText.class);
    target.deliveryTypeRadioGroup = Utils.findRequiredViewAsType(source, R.id.delivery_type_radio_group, "field 'deliveryTypeRadioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'nextScreen'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextScreen();
      }
    });
    // increment and decrement have no field, only a click handler, so only the view reference is
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.increment, "method 'increment'");
    incrementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.increment();
      }
    });
    view = Utils.findRequiredView(source, R.id.decrement, "method 'decrement'");
    decrementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.decrement();
      }
    });
  }

  @Override
  public void unbind() {
    CreateListingPricingAndDeliveryActivity target = this.target;
    // A second unbind call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views, even while the activity
    // object itself remains.
    target.faceValueEditText = null;
    target.askingPriceEditText = null;
    target.askingPriceCurrency = null;
    target.faceValueCurrency = null;
    target.quantityEditText = null;
    target.deliveryTypeRadioGroup = null;
    target.continueButton = null;

    // Listeners are removed so the views no longer reach the activity through the handlers.
    askingPriceCurrencyView.setOnClickListener(null);
    askingPriceCurrencyView = null;
    faceValueCurrencyView.setOnClickListener(null);
    faceValueCurrencyView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    incrementView.setOnClickListener(null);
    incrementView = null;
    decrementView.setOnClickListener(null);
    decrementView = null;
  }
}
