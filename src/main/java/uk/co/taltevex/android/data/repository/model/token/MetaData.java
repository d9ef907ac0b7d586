/*
 * Holds disabled API feature names; the constructor starts with an empty list, so a fresh instance
 * returns a list rather than null.
 */
package uk.co.taltevex.android.data.repository.model.token;

import java.util.ArrayList;

public class MetaData {
    private ArrayList<String> apiFeaturesDisabled;

    public MetaData() {
        this.apiFeaturesDisabled = new ArrayList<>();
    }

    public ArrayList<String> getApiFeaturesDisabled() {
        return this.apiFeaturesDisabled;
    }
}
