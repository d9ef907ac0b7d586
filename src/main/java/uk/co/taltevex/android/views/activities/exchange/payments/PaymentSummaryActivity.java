/*
 * Shows a read-only summary of the payment passed in the intent: delivery address, date, total
 * and, when present, a transaction reference. Seller wording adds the payee's receiver id, and the
 * buyer wording shows only the date and total.
 */
package uk.co.taltevex.android.views.activities.exchange.payments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.exchange.payments.AmountPaid;
import uk.co.taltevex.android.data.repository.model.exchange.payments.Payment;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;

public class PaymentSummaryActivity extends BaseActivity {

    @BindView(R.id.payment_summary_delivery_details) protected TextView paymentDeliveryDetails;
    @BindView(R.id.payment_summary_summary) protected TextView paymentSummary;
    @BindView(R.id.payment_summary_reference_id) protected TextView paymentSummaryReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_summary_layout);
        setupToolbar(getString(R.string.payment_summary_title));
        ButterKnife.bind(this);

        // Without the extra the layout keeps its default text.
        if (getIntent().hasExtra("DATA")) {

            Payment payment = getIntent().getParcelableExtra("DATA");
            // Defaults to false, which selects the buyer wording.
            boolean iAmTheSeller = getIntent().getBooleanExtra("iAmTheSeller", false);
            showSummary(payment, iAmTheSeller);
        }
    }


    private void showSummary(Payment payment, boolean iAmTheSeller) {
        paymentDeliveryDetails.setText(payment.getShipToAddress().getFormattedAddress());
        AmountPaid amountPaid = payment.getAmountPaid();
        String total = Helpers.formatPrice(amountPaid.getAmount(), amountPaid.getCurrency());
        String userFriendlyDate = Helpers.formatLongDate(payment.getCreatedAt());

        // Seller wording takes three arguments and needs a payee; a seller with no payee falls
        // back to the two-argument buyer wording.
        if (iAmTheSeller && payment.getPayee() != null) {
            paymentSummary.setText(String.format(getString(R.string.payment_summary_seller), userFriendlyDate, total, payment.getPayee().getReceiverId()));
        }
        else {
            paymentSummary.setText(String.format(getString(R.string.payment_summary), userFriendlyDate, total));
        }


        // The reference appears only for a non-null, non-empty id; otherwise the view keeps the
        // visibility the layout gives it.
        if (payment.getPayPalTransactionId() != null && !payment.getPayPalTransactionId().isEmpty()) {
            paymentSummaryReference.setVisibility(View.VISIBLE);
            paymentSummaryReference.setText(String.format(getString(R.string.payment_summary_reference_id), payment.getPayPalTransactionId()));
        }
    }
}
