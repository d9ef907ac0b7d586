/*
 * Extends the holder of the same name in the listings package with the extra views of a
 * user-listing row. Each view is looked up once, in the constructor, so binding a row does not
 * repeat the lookups.
 */
package uk.co.taltevex.android.views.fragments.userlistings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.taltevex.android.R;

public class ListingViewHolder extends uk.co.taltevex.android.views.fragments.listings.ListingViewHolder {
    protected final TextView description;
    protected final TextView createdAt;
    protected final ImageView listingImage;
    protected final LinearLayout buttonBar;
    protected final ImageView avatar2;
    protected final TextView userName;

    /**
     * showActions goes straight to the superclass. Each field stays null if its id is not present
     * in the inflated row, and none of them change after construction.
     */
    public ListingViewHolder(View v, boolean showActions) {
        super(v, showActions);
        description = (TextView) v.findViewById(R.id.description);
        createdAt = (TextView) v.findViewById(R.id.created_at);
        listingImage = (ImageView) v.findViewById(R.id.listing_image);
        buttonBar = (LinearLayout) v.findViewById(R.id.buttonViewOption);
        avatar2 = (ImageView) v.findViewById(R.id.user_avatar);
        userName = (TextView) v.findViewById(R.id.name);
    }
}
