/*
 * Known smart tag categories, each optionally tied to a drawable resource, plus a lookup from a
 * category string to a constant. Matching ignores case and treats whitespace as underscores.
 * Anything unmatched maps to UNKNOWN.
 */
package uk.co.taltevex.android.data.repository.model.smarttext;

import android.content.Context;

import java.util.Locale;

import uk.co.taltevex.android.R;

public enum SmartTagCategory {
    Location(R.drawable.ic_location),
    Date(R.drawable.smarttag_date),
    Ticket_Count(R.drawable.smarttag_ticket),
    Tag(R.drawable.smarttag_hash),
    Asking_Price(R.drawable.smarttag_price),
    Act(R.drawable.smarttag_mic),
    Festival(R.drawable.smarttag_festival),
    User,
    UNKNOWN;

    /**
     * -1 marks the constants built with the no-argument constructor, here User and UNKNOWN.
     */
    private int resourceId = -1;

    SmartTagCategory(int resourceId) {
        this.resourceId = resourceId;
    }

    SmartTagCategory() {
    }

    public static SmartTagCategory valueOfSpacesAreUnderscores(String encodedName) {
        if (encodedName != null) {
            // Example: "ticket count" becomes "TICKET_COUNT", which matches Ticket_Count when case
            // is ignored. Each whitespace character becomes its own underscore, so a double space
            // does not match.
            encodedName = encodedName.toUpperCase(Locale.US).replaceAll("\\s", "_");

            SmartTagCategory[] smartTagCategories = SmartTagCategory.class.getEnumConstants();

            for (SmartTagCategory smartTagCategory : smartTagCategories) {
                if (smartTagCategory.name().equalsIgnoreCase(encodedName)) {
                    return smartTagCategory;
                }
            }
        }
        return SmartTagCategory.UNKNOWN;
    }


    /**
     * Returns the drawable id, or -1 for User and UNKNOWN. The context argument is not read.
     */
    public int getResId(Context context) {
        if (resourceId != -1) {
            return resourceId;
        } else {
            return -1;
        }
    }
}
