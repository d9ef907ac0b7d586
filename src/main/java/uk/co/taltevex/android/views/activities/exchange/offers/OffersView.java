package uk.co.taltevex.android.views.activities.exchange.offers;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;

/**
 * Offer accept screen contract: it supplies a Context and receives either the resulting exchange
 * or an error message.
 */
public interface OffersView {

    Context getContext();

    void handleExchangeData(ExchangeData data);

    void showError(String error);
}
