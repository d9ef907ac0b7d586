// Stand-in for the app's modified copy of LinkedIn Spyglass (QueryToken): the word being typed and its explicit char.
package spyglass.tokenization;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;

public class QueryToken {

    private final String tokenString;
    private final char explicitChar;

    public QueryToken(String tokenString) {
        this(tokenString, (char) 0);
    }

    public QueryToken(String tokenString, char explicitChar) {
        this.tokenString = tokenString;
        this.explicitChar = explicitChar;
    }

    public QueryToken(String tokenString, SmartSuggestionQuery.QueryContext queryContext) {
        this(tokenString);
    }

    public String getTokenString() {
        return tokenString;
    }

    /**
     * The token without its explicit char: "#rock" gives "rock".
     */
    public String getKeywords() {
        return isExplicit() ? tokenString.substring(1) : tokenString;
    }

    public char getExplicitChar() {
        return explicitChar;
    }

    public boolean isExplicit() {
        return explicitChar != 0;
    }

    public void setQueryContext(SmartSuggestionQuery.QueryContext queryContext) {
    }
}
