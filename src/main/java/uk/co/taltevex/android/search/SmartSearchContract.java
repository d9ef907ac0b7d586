/*
 * Declares running a smart-text search within a query context, and clearing it.
 */
package uk.co.taltevex.android.search;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;

public interface SmartSearchContract {

    void search(SmartText smartText, SmartSuggestionQuery.QueryContext queryContext);

    void clear();
}
