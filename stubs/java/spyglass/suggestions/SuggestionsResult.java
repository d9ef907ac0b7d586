// Stand-in for the app's modified copy of LinkedIn Spyglass (SuggestionsResult): suggestions paired with the query token they answer.
package spyglass.suggestions;

import java.util.List;

import spyglass.suggestions.interfaces.Suggestible;
import spyglass.tokenization.QueryToken;

public class SuggestionsResult {

    private final QueryToken queryToken;
    private final List<? extends Suggestible> suggestions;

    public SuggestionsResult(QueryToken queryToken, List<? extends Suggestible> suggestions) {
        this.queryToken = queryToken;
        this.suggestions = suggestions;
    }

    public QueryToken getQueryToken() {
        return queryToken;
    }

    public List<? extends Suggestible> getSuggestions() {
        return suggestions;
    }
}
