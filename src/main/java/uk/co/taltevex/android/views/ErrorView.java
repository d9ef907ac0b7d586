/*
 * Views that show progress or an error, and supply a Context.
 */
package uk.co.taltevex.android.views;

import android.content.Context;

public interface ErrorView {
    void showProgress();
    void showError(String message);
    Context getContext();
}
