/*
 * Callbacks a tag screen presenter uses for its loading state, errors and a Context.
 */
package uk.co.taltevex.android.views.fragments.tags;

import android.content.Context;

public interface TagView {

    void showLoading();

    void hideLoading();

    void showError(String message);

    Context getViewContext();

}
