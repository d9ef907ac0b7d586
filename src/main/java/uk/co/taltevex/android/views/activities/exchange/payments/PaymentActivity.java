/*
 * Drives the buyer through paying for an accepted exchange. onCreate reads the exchange and
 * listing id from the intent, and showExchange routes on the exchange state: it sends the
 * start-payment link, loads the payment web page, shows a confirm or cancel summary, or hands the
 * exchange back to the caller and finishes. Link requests go through linkPresenter, which is given
 * this activity as its ExchangeView. presenter reloads the exchange after the web page reaches its
 * done URL and forwards re-sync events, and each new exchange comes back into showExchange. The
 * payNowStarted flag and cancelLink are the state shared across these steps.
 */
package uk.co.taltevex.android.views.activities.exchange.payments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.actions.GenericRequestPresenter;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.exchange.Link;
import uk.co.taltevex.android.data.repository.model.exchange.State;
import uk.co.taltevex.android.data.repository.model.exchange.payments.AmountPaid;
import uk.co.taltevex.android.data.repository.model.exchange.payments.Payment;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.ExchangeView;

public class PaymentActivity extends BaseActivity implements ExchangeView, PaymentWebListener, PaymentScreen {

    @BindView(R.id.paypalWebview) protected WebView paypalWebview;
    @BindView(R.id.payment_confirmation) protected RelativeLayout paymentConfirmation;
    @BindView(R.id.payment_confirm_button) protected Button confirmPaymentButton;
    @BindView(R.id.payment_cancel_button) protected Button cancelPaymentButton;
    @BindView(R.id.payment_summary_summary) protected TextView paymentSummary;
    @BindView(R.id.payment_summary_delivery_details) protected TextView paymentDeliveryDetails;
    @BindView(R.id.container) protected LinearLayout container;
    @BindView(R.id.payments_loading) protected RelativeLayout loading;
    @BindView(R.id.payments_loading_text) protected TextView loadingText;
    @BindView(R.id.payments_loading_emoji) protected ImageView loadingEmoji;
    @BindView(R.id.payments_loading_background) protected ImageView loadingBackground;

    private PaymentPresenter presenter;
    private GenericRequestPresenter linkPresenter;

    private boolean pending = false;
    // Whether the PayPal flow has already been started
    private boolean payNowStarted = false;
    /**
     * Link sent when the user confirms cancelling; while null, confirming the cancel only finishes
     * the activity. It is cleared once the payment is being sent, so a back press after that
     * closes the screen without a cancel request.
     */
    private Link cancelLink;
    /**
     * Identifies the listing whose exchange presenter reloads and whose re-sync events it accepts.
     */
    private String listingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_layout);
        setupToolbar(getString(R.string.pay_now));
        ButterKnife.bind(this);

        // Both extras are required; without them presenter and linkPresenter stay null and nothing
        // is shown.
        if (getIntent().hasExtra("DATA") && getIntent().hasExtra("listingId")) {
            ExchangeData data = getIntent().getParcelableExtra("DATA");
            // An exchange that arrives in the accepted-error state is retried as pay-now, so
            // showExchange starts a new payment request instead of falling to the default branch
            // and returning straight away.
            if (data.getState().getName().equals(State.ExchangeStateName.B_ACCEPTED_ERROR)) {
                data.getState().setName(State.ExchangeStateName.B_ACCEPTED_PAYNOW);
            }
            listingId = getIntent().getStringExtra("listingId");
            // The presenter registers on the event bus when it is built, which is why onDestroy
            // releases it.
            presenter = new PaymentPresenter(this, listingId);
            linkPresenter = new GenericRequestPresenter(this);

            showExchange(data);
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is still null when onCreate found the extras missing.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    /**
     * Setting payNowStarted here means a later pay-now state, seen after the web flow, returns the
     * result instead of starting a second payment. The client calls back showWebView when a page
     * first finishes and hideWebView when a URL matches doneRegex. JavaScript and DOM storage are
     * turned on before the URL is loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadPaypal(String url, String doneRegex) {
        payNowStarted = true;
        paypalWebview.setWebViewClient(new PaymentWebViewClient(this, url, doneRegex));
        paypalWebview.getSettings().setJavaScriptEnabled(true);
        paypalWebview.getSettings().setDomStorageEnabled(true);
        paypalWebview.loadUrl(url);
    }

    /**
     * Both views must hold AnimationDrawable drawables, or the casts throw. Each animation is made
     * visible first and then started through post, so it starts on a later pass of the UI thread.
     * The background fades for 1000 ms on entering and on leaving each frame.
     */
    private void startLoadingAnimation() {
        // Emoji animation
        loadingEmoji.clearAnimation();
        final AnimationDrawable loadingEmojiAnimation = (AnimationDrawable) loadingEmoji.getDrawable();
        loadingEmojiAnimation.setVisible(true, true);
        loadingEmojiAnimation.setCallback(loading);
        loadingEmojiAnimation.setCallback(loadingEmoji);
        loadingEmoji.post(new Runnable() {
            @Override
            public void run() {
                loadingEmojiAnimation.start();
            }
        });

        // Background animation
        loadingBackground.clearAnimation();
        final AnimationDrawable loadingBackgroundAnimation = (AnimationDrawable) loadingBackground.getDrawable();
        loadingBackgroundAnimation.setEnterFadeDuration(1000);
        loadingBackgroundAnimation.setExitFadeDuration(1000);
        loadingBackgroundAnimation.setCallback(loadingBackground);
        loadingBackgroundAnimation.setVisible(true, true);
        loadingBackground.post(new Runnable() {
            @Override
            public void run() {
                loadingBackgroundAnimation.start();
            }
        });
    }


    /**
     * message is a string resource id, not text.
     */
    private void showLoading(int message) {
        loading.setVisibility(View.VISIBLE);
        startLoadingAnimation();
        loadingText.setText(message);
    }

    /**
     * Re-enables both buttons, which the confirm and cancel clicks disable, so the user can try
     * again after closing the dialog.
     */
    @Override
    public void showError(String message) {
        confirmPaymentButton.setEnabled(true);
        cancelPaymentButton.setEnabled(true);
        showErrorDialog(message);
    }

    @Override
    public void showExchange(ExchangeData exchangeData) {

        // Authorise loads the web page, confirm shows the summary, and pay-now either starts the
        // payment or finishes. Any other state ends the activity with RESULT_OK and the exchange.
        switch (exchangeData.getState().getName()) {
            case B_ACCEPTED_AUTHORISE:
                showAuthorisation(exchangeData);
                break;
            case B_ACCEPTED_CONFIRM:
                showConfirmation(exchangeData);
                break;
            case B_ACCEPTED_PAYNOW:
                // Make sure I only call if not already started
                if (!payNowStarted) {
                    payNowStarted = true;
                    // The flag is set before the request, so the pay-now exchange that presenter
                    // reloads after the web flow goes to returnResult.
                    startPayment(exchangeData);
                }
                else {
                    // I must be coming back from PayPal
                    returnResult(exchangeData);
                }
                break;

            default:
                returnResult(exchangeData);
                break;

        }
    }

    private void startPayment(ExchangeData exchangeData) {
        // Without the buyer-initiates-payment link an error dialog is shown and the loading screen
        // never appears.
        Link buyerInitiatesPayment = exchangeData.getLink(Link.Rel.BUYER_INITIATES_PAYMENT);
        if (buyerInitiatesPayment != null) {
            showLoading(R.string.contacting_paypal);
            linkPresenter.executeLink(buyerInitiatesPayment);
        }
        else {
            showError(getString(R.string.generic_error_message));
        }
    }

    private void showAuthorisation(ExchangeData exchangeData) {
        // Fully qualified because android.webkit.WebView is imported under the same simple name.
        uk.co.taltevex.android.data.repository.model.exchange.WebView webView = exchangeData.getWebView();
        if (webView != null) {
            loadPaypal(webView.getHref(), webView.getDoneRegex());
        }
        else {
            showError(getString(R.string.generic_error_message));
        }
    }

    private void showConfirmation(ExchangeData exchangeData) {
        // Hides the loading overlay that startPayment may have shown.
        loading.setVisibility(View.INVISIBLE);
        container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_grey));
        paymentConfirmation.setVisibility(View.VISIBLE);

        final Link paymentLink = exchangeData.getLink(Link.Rel.BUYER_COMPLETES_PAYMENT);
        if (paymentLink != null) {
            // The summary and the confirm button are filled only when the complete-payment link
            // exists.
            showPaymentSummary(exchangeData.getAcceptedOffer().getPayment());
            confirmPaymentButton.setText(paymentLink.getTitle());
            confirmPaymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the panel and shows the loading screen. It disables cancel and clears
                    // cancelLink, so a back press during sending asks the dialog and then only
                    // finishes.
                    paymentConfirmation.setVisibility(View.GONE);
                    showLoading(R.string.sending_payment);
                    cancelPaymentButton.setEnabled(false);
                    cancelLink = null;
                    linkPresenter.executeLink(paymentLink);
                }
            });
        } else {
            showError(getString(R.string.generic_error_message));
        }

        // Read after the confirm branch, so cancelling still works when the complete-payment link
        // is missing.
        cancelLink = exchangeData.getLink(Link.Rel.BUYER_CANCELS_PAYMENT);
        cancelPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showError, or answering No to (or dismissing) the dialog, enables these buttons again.
                confirmPaymentButton.setEnabled(false);
                cancelPaymentButton.setEnabled(false);

                confirmCancel();
            }
        });
    }


    private void showPaymentSummary(Payment payment) {
        paymentDeliveryDetails.setText(payment.getShipToAddress().getFormattedAddress());
        AmountPaid amountPaid = payment.getAmountPaid();
        String total = Helpers.formatPrice(amountPaid.getAmount(), amountPaid.getCurrency());

        // Without a payee the receiver slot gets an empty string, so the format still receives its
        // two arguments.
        if (payment.getPayee() != null) {
            paymentSummary.setText(String.format(getString(R.string.payment_confirm_summary), total, payment.getPayee().getReceiverId()));
        }
        else {
            paymentSummary.setText(String.format(getString(R.string.payment_confirm_summary), total, ""));
        }

    }


    /**
     * Hands the latest exchange back under "DATA" with RESULT_OK and closes the screen.
     */
    private void returnResult(ExchangeData exchangeData) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("DATA", exchangeData);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void showWebView() {
        paypalWebview.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWebView() {
        paypalWebview.setVisibility(View.GONE);
        // Called when the web client reaches the done URL. The reloaded exchange arrives in
        // showExchange, and its new state picks the next step.
        presenter.loadExchange();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            confirmCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation dialog as the close icon and the cancel button.
        confirmCancel();
    }

    /**
     * Yes sends cancelLink, or finishes when it is null, and leaves the buttons disabled. No, back
     * or a tap outside cancels the dialog, and the cancel listener then re-enables both buttons.
     */
    public void confirmCancel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.cancel_payment_title).setMessage(R.string.cancel_payment_message).setCancelable(true).setPositiveButton(R.string.cancel_payment_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (cancelLink != null) {
                    linkPresenter.executeLink(cancelLink);
                } else {
                    finish();
                }
            }
        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                confirmPaymentButton.setEnabled(true);
                cancelPaymentButton.setEnabled(true);
            }
        }).show();
    }



    @Override
    public void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        TextView titleView = (TextView) findViewById(R.id.toolbar_custom_title);
        titleView.setText(title);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
