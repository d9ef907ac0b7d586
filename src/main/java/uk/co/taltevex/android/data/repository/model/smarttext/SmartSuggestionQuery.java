package uk.co.taltevex.android.data.repository.model.smarttext;

import com.google.gson.a.c_2;
import com.google.gson.h;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.taltevex.android.data.repository.model.post.Reference;

public class SmartSuggestionQuery {
    private String query;
    @c_2(a = "context")
    private QueryContext queryContext;
    private String path;
    /**
     * Start as empty instances, so callers can add to them without a null check unless a setter
     * passed null.
     */
    private h before = new h();
    private h after = new h();
    private ArrayList<Reference> references = new ArrayList<>();

    public h getAfter() {
        return after;
    }

    public void setAfter(h after) {
        this.after = after;
    }

    public h getBefore() {
        return before;
    }

    public void setBefore(h before) {
        this.before = before;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Never returns null: a missing context reads as UNKNOWN.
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
        @c_2(a="search")
        SEARCH,
        @c_2(a="create")
        CREATE,
        @c_2(a="location")
        LOCATION,
        @c_2(a="hashtap")
        HASHTAP,
        @c_2(a="comment")
        COMMENT,
        @c_2(a="venue")
        VENUE,
        @c_2(a="where")
        WHERE,
        @c_2(a="act")
        ACT,
        @c_2(a="user")
        USER,
        @c_2(a="event")
        EVENT,
        @c_2(a="DATE")
        DATE,
        @c_2(a="community")
        COMMUNITY,
        /**
         * UNKNOWN has no annotation, unlike every other constant.
         */
        UNKNOWN;

        @Override
        public String toString() {
            return super.toString().toLowerCase(Locale.US);
        }
    }
}
