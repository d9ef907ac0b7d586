/*
 * Query model for smart-text suggestions: the query text, a context value, a path, the smart text
 * before and after as JSON arrays, and a list of references. Gson maps queryContext to the JSON
 * key context and maps each QueryContext constant to its lowercase SerializedName. before, after
 * and references start empty, so they serialize as empty arrays instead of being left out.
 */
package uk.co.taltevex.android.data.repository.model.smarttext;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public class SmartSuggestionQuery {
    private String query;
    @SerializedName("context")
    private QueryContext queryContext;
    private String path;
    private JsonArray before = new JsonArray();
    private JsonArray after = new JsonArray();
    private ArrayList<Reference> references = new ArrayList<>();

    public JsonArray getAfter() {
        return after;
    }

    public void setAfter(JsonArray after) {
        this.after = after;
    }

    public JsonArray getBefore() {
        return before;
    }

    public void setBefore(JsonArray before) {
        this.before = before;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Never returns null: an unset context reads as UNKNOWN. The field itself stays null, so
     * Gson's default settings omit it from the JSON.
     */
    public QueryContext getQueryContext() {
        if (queryContext == null) {
            return QueryContext.UNKNOWN;
        }
        return queryContext;
    }

    public void setQueryContext(QueryContext queryContext) {
        this.queryContext = queryContext;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<Reference> getReferences() {
        return references;
    }

    public void setReferences(ArrayList<Reference> references) {
        this.references = references;
    }

    public enum QueryContext {
        @SerializedName("search")
        SEARCH,
        @SerializedName("create")
        CREATE,
        @SerializedName("location")
        LOCATION,
        @SerializedName("hashtap")
        HASHTAP,
        @SerializedName("comment")
        COMMENT,
        @SerializedName("venue")
        VENUE,
        @SerializedName("where")
        WHERE,
        @SerializedName("act")
        ACT,
        @SerializedName("user")
        USER,
        @SerializedName("event")
        EVENT,
        @SerializedName("date")
        DATE,
        @SerializedName("community")
        COMMUNITY,
        /**
         * UNKNOWN has no SerializedName, so Gson writes and reads it under its constant name
         * UNKNOWN.
         */
        UNKNOWN;

        @Override
        public String toString() {
            // Lowercases with Locale.US, so the result does not change with the device locale. For
            // example, VENUE gives venue. For each constant that has a SerializedName, this equals
            // its JSON value.
            return super.toString().toLowerCase(Locale.US);
        }
    }
}
