/*
 * Lists the kinds of target a reference can have, each with a REST name and an optional string
 * resource. toString returns the REST name, getEnum parses by constant name and falls back to
 * UNKNOWN, and getString uses the resource when one is set, else a capitalised REST name.
 */
package uk.co.taltevex.android.data.repository.model.notifications;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import uk.co.taltevex.android.R;

/**
 * The Different Reference Types Available
 */
public enum ReferenceType {
    ListingCommentReference, CommentReference("comment", R.string.comment), ListingReference, UserReference("user", R.string.user), UriReference, PostReference("post", R.string.post), CommunityReference("community"), UNKNOWN;
    private String RESTName;
    private int resId = -1;
    /**
     * RESTName is still null here, so toString() falls through to the constant name, e.g.
     * "UriReference".
     */
    ReferenceType() {
        RESTName = toString();
    }
    ReferenceType(String restName) {
        RESTName = restName;
    }

    ReferenceType(String restName, int resId) {
        RESTName = restName;
        this.resId = resId;
    }

    /**
     * Matches the constant name, not the REST name: "CommentReference" gives CommentReference,
     * while "comment" or null gives UNKNOWN.
     */
    public static ReferenceType getEnum(String type) {
        if (type != null) {
            try {
                return valueOf(type);
            } catch (IllegalArgumentException ignored) {
                Log.d("Reference", "Type unknown" + type);
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return RESTName != null ? RESTName : super.toString();
    }

    public String toUserDisplay() {
        String rtn = toString();
        return rtn.substring(0, 1).toUpperCase(Locale.getDefault()) + rtn.substring(1);
    }

    public String getString(Context context) {
        // -1 means no resource; CommunityReference has none, so it shows "Community".
        if (resId != -1) {
            return context.getString(resId);
        }
        return toUserDisplay();
    }
}
