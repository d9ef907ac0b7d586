package uk.co.taltevex.android.data.repository.model.listings;

import java.util.ArrayList;

public class Listings {

    private ArrayList<Data> data;

    private Paging paging;

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
