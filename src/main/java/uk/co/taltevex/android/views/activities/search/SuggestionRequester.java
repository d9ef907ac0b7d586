/*
 * Asks for suggestions based on a chosen SmartTag, within a given SmartSuggestionQuery context.
 */
package uk.co.taltevex.android.views.activities.search;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;

public interface SuggestionRequester {
    void requestSuggestions(SmartTag smartTag, SmartSuggestionQuery.QueryContext queryContext);
}
