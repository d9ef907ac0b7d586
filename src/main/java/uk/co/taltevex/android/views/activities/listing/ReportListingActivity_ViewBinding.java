/*
 * Binds the four form views of ReportListingActivity from the inflated layout and clears them
 * again on unbind. The constructor fails at bind time if any id is missing or has the wrong type.
 * unbind nulls each field and then drops the target, so a second unbind throws
 * IllegalStateException instead of passing silently.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

/**
 * ButterKnife Binder for ReportListingActivity
 */
public class ReportListingActivity_ViewBinding implements Unbinder {
    private ReportListingActivity target;

    public ReportListingActivity_ViewBinding(ReportListingActivity target, View source) {
        this.target = target;

        target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.report_listing_spinner, "field 'categorySpinner'", Spinner.class);
        target.detailsEditText = Utils.findRequiredViewAsType(source, R.id.report_listing_edit_text, "field 'detailsEditText'", EditText.class);
        target.detailsLabelTextView = Utils.findRequiredViewAsType(source, R.id.details_label, "field 'detailsLabelTextView'", TextView.class);
        target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.category_label, "field 'categoryTextView'", TextView.class);
    }

    @CallSuper @Override public void unbind() {
        ReportListingActivity target = this.target;
        // A null target is the marker that unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.categorySpinner = null;
        target.detailsEditText = null;
        target.detailsLabelTextView = null;
        target.categoryTextView = null;

        this.target = null;
    }
}
