/*
 * Callbacks for taps and long presses on list items, by position.
 */
package uk.co.taltevex.android.views;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
