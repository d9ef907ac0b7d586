/*
 * Lets the payment web client show its page once it has loaded and hide it when done.
 */
package uk.co.taltevex.android.views.activities.exchange.payments;

public interface PaymentWebListener {
    void showWebView();
    void hideWebView();
}
