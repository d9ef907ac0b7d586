package uk.co.taltevex.android.views.activities.create_listing;

import java.util.List;

import spyglass.suggestions.interfaces.Suggestible;
import uk.co.taltevex.android.views.activities.search.SmartTagListener;

/**
 * Suggestion list of the search screens: the smart tag adapter's rows (users with their avatar,
 * other tags with the query highlighted).
 */
public class SuggestionsAdapter extends SmartTagAdapter {

    public SuggestionsAdapter(List<? extends Suggestible> items, SmartTagListener listener, String query) {
        super(items, listener, query);
    }
}
