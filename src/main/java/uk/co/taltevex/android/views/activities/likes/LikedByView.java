/*
 * Callbacks the likes presenter uses to update the screen: a profile list, an error message,
 * hiding the list, and a Context for its own work.
 */
package uk.co.taltevex.android.views.activities.likes;

import android.content.Context;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.profile.Public;

public interface LikedByView {

    void showError(String error);

    void showLikes(ArrayList<Public> result);

    void hideList();

    Context getContext();
}
