/*
 * Holds the raw where and date JSON arrays of one field's suggestions, as filled by Gson, and
 * turns each array into a SmartText on first request. The transient cache fields keep the built
 * SmartText out of serialization. Each getter builds its SmartText at most once per instance and
 * then returns the cached object.
 */
package uk.co.taltevex.android.data.repository.model.search;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;

public class FieldSuggestions {
    private JsonArray where;
    private JsonArray date;

    private transient SmartText whereSmartText;
    private transient SmartText dateSmartText;

    /**
     * Returns null while where is null. Otherwise the first call wraps the array and later calls
     * return that same SmartText.
     */
    public SmartText getWhere() {
        if (whereSmartText != null) {
            return whereSmartText;
        }
        if (where != null) {
            whereSmartText = new SmartText(where);
            return whereSmartText;
        }
        return whereSmartText;
    }

    /**
     * Same lazy pattern as getWhere, over the date array.
     */
    public SmartText getDateSmartTags() {
        if (dateSmartText != null) {
            return dateSmartText;
        }
        if (date != null) {
            dateSmartText = new SmartText(date);
            return dateSmartText;
        }
        return dateSmartText;
    }

    /**
     * Parses each element as a SmartTag with a fresh Gson and keeps the element's JSON text, so
     * the tag can be written back out unchanged. A null list yields an empty list.
     */
    private ArrayList<SmartTag> convertToSmartTagArray(ArrayList<JsonElement> smartTagJsonObjects) {
        ArrayList<SmartTag> smartTags = new ArrayList<>();
        if (smartTagJsonObjects != null) {
            Gson gson = new Gson();
            for (int i = 0; i < smartTagJsonObjects.size(); i++) {
                SmartTag tag = gson.fromJson(smartTagJsonObjects.get(i), SmartTag.class);
                tag.setOriginalJSONObject(smartTagJsonObjects.get(i).toString());
                smartTags.add(tag);
            }
        }
        return smartTags;
    }
}
