/*
 * Pairs a recent search's query text with its smart text as raw JSON, and builds a SmartText from
 * that JSON on first request. The built SmartText is cached in a field that setSmartTextJson does
 * not clear, so the JSON must be set before getSmartText is first called.
 */
package uk.co.taltevex.android.data.repository.model.search;

import com.google.gson.JsonElement;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;

public class RecentSearch {
    private String searchQuery;
    private JsonElement smartTextJson;
    private SmartText smartText;

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public JsonElement getSmartTextJson() {
        return smartTextJson;
    }

    public void setSmartTextJson(JsonElement smartTextJson) {
        this.smartTextJson = smartTextJson;
    }

    /**
     * smartTextJson must be non-null here, because the SmartText constructor calls isJsonArray on
     * it.
     */
    public SmartText getSmartText() {
        if (smartText == null) {
            // skips string items that are a single space
            smartText = new SmartText(smartTextJson, true);
        }
        return smartText;
    }
}
