/*
 * Contract for a screen that supplies a Context and displays either an error message or exchange
 * data.
 */
package uk.co.taltevex.android.views.activities;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;

public interface ExchangeView {

  Context getContext();

  void showError(String error);

  void showExchange(ExchangeData exchange);
}
