/*
 * Callbacks the presenter uses to deliver listings, errors and like changes to its view, plus
 * getContext, which a Fragment already provides.
 */
package uk.co.taltevex.android.views.fragments.listings;

import android.content.Context;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.post.Reference;

public interface ListingsView {
    void showListings(ArrayList<Data> listings);
    void showError(String error);
    void likeReference(Reference reference);
    void unlikeReference(Reference reference);
    Context getContext();
}
