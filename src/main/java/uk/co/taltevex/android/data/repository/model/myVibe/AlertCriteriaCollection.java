/*
 * Holds a list of AlertCriteria in the field data; unlike the sticker list it starts as null, so
 * getData returns null until setData is called.
 */
package uk.co.taltevex.android.data.repository.model.myVibe;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.profile.AlertCriteria;

public class AlertCriteriaCollection {


    ArrayList<AlertCriteria> data;

    public AlertCriteriaCollection() {
    }

    public ArrayList<AlertCriteria> getData() {
        return data;
    }

    public void setData(ArrayList<AlertCriteria> data) {
        this.data = data;
    }
}
