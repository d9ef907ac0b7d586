package uk.co.taltevex.android.views.activities.myvibe;

import uk.co.taltevex.android.views.fragments.userlistings.ListingsDataView;

/**
 * Have Offered View Contract: the listings the user has made an offer on.
 */
public interface HaveOfferedView extends ListingsDataView {
}
