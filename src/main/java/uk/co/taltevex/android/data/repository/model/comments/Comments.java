/*
 * One page of comments: the list comes from "data" and the paging details from "paging". Each is
 * null if its key is missing.
 */
package uk.co.taltevex.android.data.repository.model.comments;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Paging;

public class Comments {

    private ArrayList<Comment> data;

    private Paging paging;

    public ArrayList<Comment> getData() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }
}
