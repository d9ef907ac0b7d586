/*
 * Finds each view OfferMakeActivity needs in the inflated layout and assigns it to the activity's
 * fields, and unbind sets those fields back to null. Each lookup requires the view to be present
 * with the given type, and the quoted field name describes any failed lookup.
 */
package uk.co.taltevex.android.views.activities.exchange.offers;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.custom.LoadingView;

public class OfferMakeActivity_ViewBinding implements Unbinder {
  private OfferMakeActivity target;

  public OfferMakeActivity_ViewBinding(OfferMakeActivity target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.amountEditText = Utils.findRequiredViewAsType(source, R.id.offer_amount_edittext, "field 'amountEditText'", EditText.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_offer_button, "field 'confirmButton'", Button.class);
    target.currencyTextView = Utils.findRequiredViewAsType(source, R.id.offer_currency, "field 'currencyTextView'", TextView.class);
    target.offerTitle = Utils.findRequiredViewAsType(source, R.id.offer_title, "field 'offerTitle'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    OfferMakeActivity target = this.target;
    // Calling unbind twice throws, since the first call clears the target before nulling the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.amountEditText = null;
    target.confirmButton = null;
    target.currencyTextView = null;
    target.offerTitle = null;
    target.loadingView = null;
  }
}
