package uk.co.taltevex.android.views.activities.exchange.offers;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;

/**
 * Offer screens that follow one listing's exchange: they supply a Context and receive either the
 * exchange or an error message.
 */
public interface OffersListView {

    Context getContext();

    void handleExchangeData(ExchangeData data);

    void showError(String error);
}
