/*
 * Callback for when the user picks a SmartTag from a suggestion list.
 */
package uk.co.taltevex.android.views.activities.search;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;

public interface SmartTagListener {
    void onTagSelected(SmartTag smartTag);
}
