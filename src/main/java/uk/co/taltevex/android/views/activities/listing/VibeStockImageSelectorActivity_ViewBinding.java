/*
 * Binds the grid view of VibeStockImageSelectorActivity and nulls it on unbind. unbind throws
 * IllegalStateException if it is called after the target has already been cleared.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

/**
 * ButterKnife Binder for VibeStockImageSelectorActivity
 */
public class VibeStockImageSelectorActivity_ViewBinding implements Unbinder {
    private VibeStockImageSelectorActivity target;

    public VibeStockImageSelectorActivity_ViewBinding(VibeStockImageSelectorActivity target, View source) {
        this.target = target;
        // Fails at bind time if R.id.gridview is missing or is not a GridView.
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
    }

    @CallSuper @Override public void unbind() {
        VibeStockImageSelectorActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gridView = null;
        this.target = null;
    }
}
