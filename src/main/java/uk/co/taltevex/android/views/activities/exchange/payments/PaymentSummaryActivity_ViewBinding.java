/*
 * Binds the three text views of PaymentSummaryActivity by id and clears them on unbind. The
 * constructor fails if any id is absent or not a TextView, and a second unbind throws
 * IllegalStateException.
 */
package uk.co.taltevex.android.views.activities.exchange.payments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class PaymentSummaryActivity_ViewBinding implements Unbinder {
  private PaymentSummaryActivity target;

  public PaymentSummaryActivity_ViewBinding(PaymentSummaryActivity target, View source) {
    this.target = target;

    target.paymentDeliveryDetails = Utils.findRequiredViewAsType(source, R.id.payment_summary_delivery_details, "field 'paymentDeliveryDetails'", TextView.class);
    target.paymentSummary = Utils.findRequiredViewAsType(source, R.id.payment_summary_summary, "field 'paymentSummary'", TextView.class);
    target.paymentSummaryReference = Utils.findRequiredViewAsType(source, R.id.payment_summary_reference_id, "field 'paymentSummaryReference'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentSummaryActivity target = this.target;
    // target is cleared before the fields, so only the first unbind gets past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentDeliveryDetails = null;
    target.paymentSummary = null;
    target.paymentSummaryReference = null;
  }
}
