/*
 * Holds one page of listing results: a list of Data items plus a Paging object, both read through
 * getters with no setters.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import java.util.ArrayList;

public class Listings {

    private ArrayList<Data> data;

    private Paging paging;

    public ArrayList<Data> getData() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }
}
