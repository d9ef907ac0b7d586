/*
 * Methods a host implements so exchange-related code can show a listing or an exchange, show a
 * message, dismiss a loading state and supply a Context.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.listings.Data;

public interface ExchangeCallbacks {
    void showMessage(String error);

    void showListing(Data listing);

    void dismissLoading();

    void showExchange(ExchangeData exchange);

    Context getContext();
}
