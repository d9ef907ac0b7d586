/*
 * Plain holder for search metadata: two maps from a string key to FieldSuggestions and a
 * CommunitySearch value, all set by Gson or by the setters. The getters return the stored map
 * instances themselves, so a caller's changes to a returned map are seen by this object.
 */
package uk.co.taltevex.android.data.repository.model.search;

import java.util.HashMap;

public class MetaData {
    private HashMap<String, FieldSuggestions> fieldSuggestions;
    private HashMap<String, FieldSuggestions> setField;
    private CommunitySearch communitySearch;

    public HashMap<String, FieldSuggestions> getFieldSuggestions() {
        return fieldSuggestions;
    }

    public void setFieldSuggestions(HashMap<String, FieldSuggestions> fieldSuggestions) {
        this.fieldSuggestions = fieldSuggestions;
    }

    public HashMap<String, FieldSuggestions> getSetField() {
        return setField;
    }

    public void setSetField(HashMap<String, FieldSuggestions> setField) {
        this.setField = setField;
    }

    public CommunitySearch getCommunitySearch() {
        return communitySearch;
    }

    public void setCommunitySearch(CommunitySearch communitySearch) {
        this.communitySearch = communitySearch;
    }
}
