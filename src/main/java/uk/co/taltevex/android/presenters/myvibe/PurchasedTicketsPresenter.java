/*
 * Starts and stops loading the user's purchased tickets.
 */
package uk.co.taltevex.android.presenters.myvibe;

public interface PurchasedTicketsPresenter {
    void start();

     void stop();
}
