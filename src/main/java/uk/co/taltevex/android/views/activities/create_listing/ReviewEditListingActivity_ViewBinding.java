/*
 * Connects ReviewEditListingActivity's annotated fields and click methods to its layout. The
 * constructor looks up each required view by id and stores it in the matching field of the
 * activity, then attaches a debouncing click listener to four views that forwards each tap to the
 * activity's click method. Those four views are also kept here so unbind can detach their
 * listeners. unbind clears every field and listener the constructor set, and it may run only once.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.custom.LoadingView;

public class ReviewEditListingActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; set to null by unbind to mark the bindings as cleared.
     */
    private ReviewEditListingActivity target;

    /**
     * This and the next three views are kept only so unbind can remove their click listeners.
     */
    private View eventSectionView;

    private View pricingAndDeliverySectionView;

    private View optionalInfoSectionView;

    private View continueButtonView;

    public ReviewEditListingActivity_ViewBinding(final ReviewEditListingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.eventTextView = Utils.findRequiredViewAsType(source, R.id.event_text, "field 'eventTextView'", TextView.class);
        target.venueText = Utils.findRequiredViewAsType(source, R.id.venue_text, "field 'venueText'", TextView.class);
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateTextView'", TextView.class);
        target.askingPriceText = Utils.findRequiredViewAsType(source, R.id.asking_price_text, "field 'askingPriceText'", TextView.class);
        target.faceValueText = Utils.findRequiredViewAsType(source, R.id.face_value_text, "field 'faceValueText'", TextView.class);
        target.deliveryText = Utils.findRequiredViewAsType(source, R.id.delivery_text, "field 'deliveryText'", TextView.class);
        target.quantityText = Utils.findRequiredViewAsType(source, R.id.quantity_text, "field 'quantityText'", TextView.class);
        target.anythingToAddText = Utils.findRequiredViewAsType(source, R.id.anything_to_add_text, "field 'anythingToAddText'", TextView.class);
        target.noImageText = Utils.findRequiredViewAsType(source, R.id.image_text, "field 'noImageText'", TextView.class);
        target.ticketImage = Utils.findRequiredViewAsType(source, R.id.ticket_image, "field 'ticketImage'", ImageView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
        // findRequiredView throws if the clickable section is missing, so every click method is
        // guaranteed a view.
        view = Utils.findRequiredView(source, R.id.event_section, "method 'clickEventSection'");
        this.eventSectionView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the previous one
        // has been handled on the main thread, so a double tap cannot open a step twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEventSection();
            }
        });
        view = Utils.findRequiredView(source, R.id.pricing_and_delivery_section, "method 'clickDeliveryAndPricingSection'");
        this.pricingAndDeliverySectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickDeliveryAndPricingSection();
            }
        });
        view = Utils.findRequiredView(source, R.id.optional_info_section, "method 'clickOptionalInfoSection'");
        this.optionalInfoSectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOptionalInfoSection();
            }
        });
        view = Utils.findRequiredView(source, R.id.continue_button, "method 'clickContinue'");
        this.continueButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickContinue();
            }
        });
    }

    @Override
    public void unbind() {
        ReviewEditListingActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleTextView = null;
        target.eventTextView = null;
        target.venueText = null;
        target.dateTextView = null;
        target.askingPriceText = null;
        target.faceValueText = null;
        target.deliveryText = null;
        target.quantityText = null;
        target.anythingToAddText = null;
        target.noImageText = null;
        target.ticketImage = null;
        target.loadingView = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        this.eventSectionView.setOnClickListener(null);
        this.eventSectionView = null;
        this.pricingAndDeliverySectionView.setOnClickListener(null);
        this.pricingAndDeliverySectionView = null;
        this.optionalInfoSectionView.setOnClickListener(null);
        this.optionalInfoSectionView = null;
        this.continueButtonView.setOnClickListener(null);
        this.continueButtonView = null;
    }
}
