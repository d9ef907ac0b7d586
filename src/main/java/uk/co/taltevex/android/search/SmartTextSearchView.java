/*
 * Extends the feed contract with one entry point that starts a feed from smart text and its query
 * context.
 */
package uk.co.taltevex.android.search;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.presenter.post.FeedContract;

public interface SmartTextSearchView extends FeedContract {

    void showSmartText(SmartText smartText, SmartSuggestionQuery.QueryContext context);
}
