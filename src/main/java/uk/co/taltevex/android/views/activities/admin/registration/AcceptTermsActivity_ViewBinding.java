/*
 * Connects AcceptTermsActivity's view fields and click handlers to the inflated layout, and
 * releases them again. The constructor finds each required id in the source view, casts the view
 * and assigns it to the target. It attaches debounced click listeners for accept, update-address,
 * open-email and use-app, and keeps those four views privately so unbind can detach them. unbind
 * may run only once: it clears the target's fields, then the listeners.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class AcceptTermsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call then throws.
   */
  private AcceptTermsActivity target;

  /**
   * Views with listeners are stored here so their listeners can be removed after the target's
   * fields are cleared.
   */
  private View acceptTermsButtonView;

  private View updateAddressButtonView;

  private View openEmailAppButtonView;

  private View useAppButtonView;

  public AcceptTermsActivity_ViewBinding(final AcceptTermsActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails with this description, so every id bound here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.accept_terms_button, "field 'acceptTermsButton' and method 'onAccept'");
    // The accept control is a RelativeLayout, so the whole area takes the click rather than a
    // Button.
    target.acceptTermsButton = Utils.castView(view, R.id.accept_terms_button, "field 'acceptTermsButton'", RelativeLayout.class);
    acceptTermsButtonView = view;
    // Debounced clicks mean a quick double tap reaches onAccept once; the submitting flag guards
    // any later taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAccept();
      }
    });
    target.acceptTermsText = Utils.findRequiredViewAsType(source, R.id.accept_terms_text, "field 'acceptTermsText'", TextView.class);
    target.oneLastThingLayout = Utils.findRequiredViewAsType(source, R.id.one_last_thing_layout, "field 'oneLastThingLayout'", LinearLayout.class);
    target.acceptTermsLayout = Utils.findRequiredViewAsType(source, R.id.accept_terms_layout, "field 'acceptTermsLayout'", FrameLayout.class);
    target.agreeTickComplete = Utils.findRequiredViewAsType(source, R.id.agree_tick_complete, "field 'agreeTickComplete'", ImageView.class);
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.loading_spinner, "field 'loadingSpinner'", ProgressBar.class);
    target.acceptTermsHeader = Utils.findRequiredViewAsType(source, R.id.accept_terms_title, "field 'acceptTermsHeader'", TextView.class);
    target.acceptTermsSubtext = Utils.findRequiredViewAsType(source, R.id.accept_terms_subtext, "field 'acceptTermsSubtext'", TextView.class);
    target.oneLastThingHeader = Utils.findRequiredViewAsType(source, R.id.one_last_thing_header, "field 'oneLastThingHeader'", TextView.class);
    target.oneLastThingSubtext = Utils.findRequiredViewAsType(source, R.id.one_last_thing_subtext, "field 'oneLastThingSubtext'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_address_button, "field 'updateAddressButton' and method 'updateAddressButton'");
    target.updateAddressButton = Utils.castView(view, R.id.update_address_button, "field 'updateAddressButton'", Button.class);
    updateAddressButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // castParam casts the clicked view to Button to match the handler's parameter type.
        target.updateAddressButton(Utils.castParam(clicked, "doClick", 0, "updateAddressButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.open_email_app_button, "field 'openEmailAppButton' and method 'openEmailAppButton'");
    target.openEmailAppButton = Utils.castView(view, R.id.open_email_app_button, "field 'openEmailAppButton'", Button.class);
    openEmailAppButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openEmailAppButton(Utils.castParam(clicked, "doClick", 0, "openEmailAppButton", 0, Button.class));
      }
    });
    // The use-app button has no field; only its click handler is wired.
    view = Utils.findRequiredView(source, R.id.use_app_button, "method 'useAppButton'");
    useAppButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.useAppButton(Utils.castParam(clicked, "doClick", 0, "useAppButton", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    AcceptTermsActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds the views after unbinding.
    target.acceptTermsButton = null;
    target.acceptTermsText = null;
    target.oneLastThingLayout = null;
    target.acceptTermsLayout = null;
    target.agreeTickComplete = null;
    target.loadingSpinner = null;
    target.acceptTermsHeader = null;
    target.acceptTermsSubtext = null;
    target.oneLastThingHeader = null;
    target.oneLastThingSubtext = null;
    target.updateAddressButton = null;
    target.openEmailAppButton = null;

    // Each listener is removed before its view reference is dropped, since the anonymous listeners
    // capture the target activity.
    acceptTermsButtonView.setOnClickListener(null);
    acceptTermsButtonView = null;
    updateAddressButtonView.setOnClickListener(null);
    updateAddressButtonView = null;
    openEmailAppButtonView.setOnClickListener(null);
    openEmailAppButtonView = null;
    useAppButtonView.setOnClickListener(null);
    useAppButtonView = null;
  }
}
