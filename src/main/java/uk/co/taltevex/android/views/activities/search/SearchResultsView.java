/*
 * Receives a chosen query and notice that an alert was added.
 */
package uk.co.taltevex.android.views.activities.search;

import android.content.Context;

public interface SearchResultsView {
    void onQuerySelected(String queryString);
    void onAlertAdded();
    Context getContext();
}
