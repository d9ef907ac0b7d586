/*
 * Exposes the view whose tap opens the item; FeedAdapter attaches that listener.
 */
package uk.co.taltevex.android.views.fragments.feed;

import android.view.View;

public interface ClickableItem {
    public View getClickableView();
}
