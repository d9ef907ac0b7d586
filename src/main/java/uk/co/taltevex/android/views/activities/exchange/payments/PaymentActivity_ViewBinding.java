/*
 * Ties each bound view field of PaymentActivity to its view in the layout and clears them again.
 * The constructor looks up every id under source and checks its type. unbind nulls every field,
 * and a second unbind throws.
 */
package uk.co.taltevex.android.views.activities.exchange.payments;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  /**
   * findRequiredViewAsType throws if an id is absent or its view has the wrong type, with the
   * quoted field name in the message. A layout that drops any of these ids fails at bind time, not
   * at first use.
   */
  public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
    this.target = target;

    target.paypalWebview = Utils.findRequiredViewAsType(source, R.id.paypalWebview, "field 'paypalWebview'", WebView.class);
    target.paymentConfirmation = Utils.findRequiredViewAsType(source, R.id.payment_confirmation, "field 'paymentConfirmation'", RelativeLayout.class);
    target.confirmPaymentButton = Utils.findRequiredViewAsType(source, R.id.payment_confirm_button, "field 'confirmPaymentButton'", Button.class);
    target.cancelPaymentButton = Utils.findRequiredViewAsType(source, R.id.payment_cancel_button, "field 'cancelPaymentButton'", Button.class);
    target.paymentSummary = Utils.findRequiredViewAsType(source, R.id.payment_summary_summary, "field 'paymentSummary'", TextView.class);
    target.paymentDeliveryDetails = Utils.findRequiredViewAsType(source, R.id.payment_summary_delivery_details, "field 'paymentDeliveryDetails'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.payments_loading, "field 'loading'", RelativeLayout.class);
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.payments_loading_text, "field 'loadingText'", TextView.class);
    target.loadingEmoji = Utils.findRequiredViewAsType(source, R.id.payments_loading_emoji, "field 'loadingEmoji'", ImageView.class);
    target.loadingBackground = Utils.findRequiredViewAsType(source, R.id.payments_loading_background, "field 'loadingBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // target is nulled before the fields are, so a repeated unbind finds null here and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null and must not be used.
    target.paypalWebview = null;
    target.paymentConfirmation = null;
    target.confirmPaymentButton = null;
    target.cancelPaymentButton = null;
    target.paymentSummary = null;
    target.paymentDeliveryDetails = null;
    target.container = null;
    target.loading = null;
    target.loadingText = null;
    target.loadingEmoji = null;
    target.loadingBackground = null;
  }
}
