/*
 * The callbacks a listings view provides: error display, row taps by adapter position, and its
 * context.
 */
package uk.co.taltevex.android.views.fragments.userlistings;

import android.content.Context;

public interface ListingsListener {
    void showError(String error);
    void onItemClick(int position);
    Context getContext();
}
