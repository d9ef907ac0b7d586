/*
 * Looks up each view OfferAcceptActivity needs in the inflated layout, stores it in the activity's
 * fields, and clears those fields again on unbind. Each lookup requires the view to exist with the
 * expected type, and the quoted field name describes a failed lookup.
 */
package uk.co.taltevex.android.views.activities.exchange.offers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.custom.LoadingView;

public class OfferAcceptActivity_ViewBinding implements Unbinder {
  private OfferAcceptActivity target;

  public OfferAcceptActivity_ViewBinding(OfferAcceptActivity target, View source) {
    this.target = target;

    target.infoText = Utils.findRequiredViewAsType(source, R.id.offer_accept_info_text, "field 'infoText'", TextView.class);
    target.acceptOfferButton = Utils.findRequiredViewAsType(source, R.id.accept_offer_button, "field 'acceptOfferButton'", Button.class);
    target.linkPayPalButton = Utils.findRequiredViewAsType(source, R.id.update_paypal_button, "field 'linkPayPalButton'", Button.class);
    target.declineOfferButton = Utils.findRequiredViewAsType(source, R.id.decline_offer_button, "field 'declineOfferButton'", Button.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", Button.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    OfferAcceptActivity target = this.target;
    // A second unbind throws because the first call clears the target reference before nulling the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoText = null;
    target.acceptOfferButton = null;
    target.linkPayPalButton = null;
    target.declineOfferButton = null;
    target.cancelButton = null;
    target.loadingView = null;
  }
}
