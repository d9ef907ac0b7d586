/*
 * LinearLayoutManager subclass with no behaviour of its own: each constructor hands its arguments
 * unchanged to the matching LinearLayoutManager constructor.
 */
package uk.co.taltevex.android.views.fragments.listings;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for lists that size to their content.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * A true reverseLayout lays items out from the end.
     */
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
