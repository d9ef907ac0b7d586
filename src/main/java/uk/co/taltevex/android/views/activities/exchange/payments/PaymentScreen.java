/*
 * Callbacks PaymentPresenter uses to show an exchange or an error, plus the Context for error
 * text.
 */
package uk.co.taltevex.android.views.activities.exchange.payments;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;

interface PaymentScreen {
    void showExchange(ExchangeData exchangeData);
    void showError(String message);
    Context getContext();
}
