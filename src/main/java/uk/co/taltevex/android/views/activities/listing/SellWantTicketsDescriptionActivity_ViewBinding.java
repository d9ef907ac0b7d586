/*
 * Binds the five views of SellWantTicketsDescriptionActivity and the back-area click from the
 * inflated layout, and undoes both on unbind. The back area is looked up untyped because only its
 * click is needed, and its listener forwards to target.backArea(). The view is kept in
 * backAreaView so that unbind can remove the listener, which has captured the target.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.support.annotation.CallSuper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import spyglass.ui.MentionsEditText;

import uk.co.taltevex.android.R;

/**
 * ButterKnife Binder for SellWantTicketsDescriptionActivity
 */
public class SellWantTicketsDescriptionActivity_ViewBinding implements Unbinder {
    private SellWantTicketsDescriptionActivity target;

    private View backAreaView;

    /**
     * target is final because the anonymous click listener below captures it.
     */
    public SellWantTicketsDescriptionActivity_ViewBinding(final SellWantTicketsDescriptionActivity target, View source) {
        this.target = target;

        View backArea;

        target.textInputLayout     = Utils.findRequiredViewAsType(source, R.id.ticket_description_edittext_layout, "field 'textInputLayout'",     TextInputLayout.class);
        target.description         = Utils.findRequiredViewAsType(source, R.id.ticket_description_edittext,        "field 'description'",          MentionsEditText.class);
        target.suggestionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.suggestions_list,               "field 'suggestionsRecyclerView'",    RecyclerView.class);
        target.recyclerContainer   = Utils.findRequiredViewAsType(source, R.id.recycler_container,                 "field 'recyclerContainer'",    FrameLayout.class);
        target.inputContainer      = Utils.findRequiredViewAsType(source, R.id.input_container,                    "field 'inputContainer'",       FrameLayout.class);

        backArea = Utils.findRequiredView(source, R.id.back_area, "method 'backArea'");
        backAreaView = backArea;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so rapid taps call backArea once.
        backArea.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.backArea();                                                       // onClickListener
            }
        });
    }

    @CallSuper @Override public void unbind() {
        SellWantTicketsDescriptionActivity target = this.target;
        // A cleared target means unbind has already run, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.textInputLayout = null;
        target.description = null;
        target.suggestionsRecyclerView = null;
        target.recyclerContainer = null;
        target.inputContainer = null;

        // The listener is removed before the reference is dropped, so the view no longer points at
        // the activity.
        if (backAreaView != null) backAreaView.setOnClickListener(null);
        backAreaView = null;

        this.target = null;
    }
}
