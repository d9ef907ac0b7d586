/*
 * Suggestion results as a list of SmartTag items with accompanying metadata, both exposed through
 * getters without setters.
 */
package uk.co.taltevex.android.data.repository.model.search;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;

public class SmartSuggestions {

    private ArrayList<SmartTag> data;

    private MetaData metaData;

    public ArrayList<SmartTag> getData() {
        return data;
    }

    public MetaData getMetaData() {
        return metaData;
    }
}
