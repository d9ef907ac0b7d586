/*
 * Loads a user's listings by three flags, refreshes with them, and stops.
 */
package uk.co.taltevex.android.presenters.myvibe;

public interface ForSalePresenter {

     void load(boolean forSale, boolean mine, boolean sold);

     void stop();

     void refresh();
}
