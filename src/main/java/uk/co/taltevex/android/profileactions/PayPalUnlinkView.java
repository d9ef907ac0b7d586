/*
 * Callbacks that PayPalUnlinkAction uses: a Context, error display and a completion notice.
 */
package uk.co.taltevex.android.profileactions;

import android.content.Context;

public interface PayPalUnlinkView {
    Context getContext();

    void showError(String message);

    void onPayPalUnlinked();
}
