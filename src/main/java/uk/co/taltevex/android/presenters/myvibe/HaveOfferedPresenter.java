/*
 * Starts and stops loading listings the user has offered on.
 */
package uk.co.taltevex.android.presenters.myvibe;

public interface HaveOfferedPresenter {
    void start();

     void stop();
}
