/*
 * Callback for a screen that reacts to an input action by its action ID.
 */
package uk.co.taltevex.android.views.activities.search;

import android.content.Context;

public interface SearchInputView {
    void onSearchAction(int actionId);
    Context getContext();
}
