/*
 * Connects AcceptLegalActivity's view fields and handlers to the inflated layout, and removes them
 * again. The constructor finds each required view by id in the source view, casts it to the
 * field's type and assigns it to the target. Views that also carry a handler are kept in private
 * fields so that unbind can detach their listeners. The three required switches send their changes
 * to onChecked, and the continue, update-address and use-app views send clicks to their methods.
 * unbind may run only once: it clears the target's fields first, then the listeners.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.custom.LoadingView;

public class AcceptLegalActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private AcceptLegalActivity target;

  /**
   * Views with listeners are remembered here because the target's fields are nulled first, and the
   * use-app view has no field at all.
   */
  private View updateAddressButtonView;

  private View privacySwitchView;

  private View inControlSwitchView;

  private View useAppButtonView;

  private View termsSwitchView;

  private View continueButtonView;

  public AcceptLegalActivity_ViewBinding(final AcceptLegalActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing, so every id bound here
    // must exist in the layout.
    view = Utils.findRequiredView(source, R.id.terms_switch, "field 'termsSwitch' and method 'onChecked'");
    // castView checks the type and names the field in its error if the view is not a
    // CompoundButton.
    target.termsSwitch = Utils.castView(view, R.id.terms_switch, "field 'termsSwitch'", CompoundButton.class);
    termsSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // All three switches forward the same way, so onChecked receives whichever switch changed
        // along with its new state.
        target.onChecked(button, checked);
      }
    });
    // The email switch is bound as a field only; no listener is attached to it.
    target.legalEmailSwitch = Utils.findRequiredViewAsType(source, R.id.legal_email_switch, "field 'legalEmailSwitch'", CompoundButton.class);
    view = Utils.findRequiredView(source, R.id.privacy_switch, "field 'privacySwitch' and method 'onChecked'");
    target.privacySwitch = Utils.castView(view, R.id.privacy_switch, "field 'privacySwitch'", CompoundButton.class);
    privacySwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onChecked(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.in_control_switch, "field 'inControlSwitch' and method 'onChecked'");
    target.inControlSwitch = Utils.castView(view, R.id.in_control_switch, "field 'inControlSwitch'", CompoundButton.class);
    inControlSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onChecked(button, checked);
      }
    });
    target.termsTextView = Utils.findRequiredViewAsType(source, R.id.legal_terms_text, "field 'termsTextView'", TextView.class);
    target.privacyText = Utils.findRequiredViewAsType(source, R.id.legal_privacy_text, "field 'privacyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'onAccept'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    continueButtonView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap reaches
    // onAccept once; the submitting flag guards any later taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAccept();
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
    target.oneLastThingLayout = Utils.findRequiredViewAsType(source, R.id.one_last_thing_layout, "field 'oneLastThingLayout'", LinearLayout.class);
    target.acceptLegalLayout = Utils.findRequiredViewAsType(source, R.id.accept_legal_layout, "field 'acceptLegalLayout'", FrameLayout.class);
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
    target.openEmailAppButton = Utils.findRequiredViewAsType(source, R.id.open_email_app_button, "field 'openEmailAppButton'", Button.class);
    // Bound as a plain View because no particular type is needed.
    target.fadeBackground = Utils.findRequiredView(source, R.id.fade_background, "field 'fadeBackground'");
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
    AcceptLegalActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds the views after unbinding.
    target.termsSwitch = null;
    target.legalEmailSwitch = null;
    target.privacySwitch = null;
    target.inControlSwitch = null;
    target.termsTextView = null;
    target.privacyText = null;
    target.continueButton = null;
    target.loadingView = null;
    target.oneLastThingLayout = null;
    target.acceptLegalLayout = null;
    target.oneLastThingHeader = null;
    target.oneLastThingSubtext = null;
    target.updateAddressButton = null;
    target.openEmailAppButton = null;
    target.fadeBackground = null;

    ((CompoundButton) termsSwitchView).setOnCheckedChangeListener(null);
    // Each listener is removed before its view reference is dropped, since the anonymous listeners
    // capture the target activity.
    termsSwitchView = null;
    ((CompoundButton) privacySwitchView).setOnCheckedChangeListener(null);
    privacySwitchView = null;
    ((CompoundButton) inControlSwitchView).setOnCheckedChangeListener(null);
    inControlSwitchView = null;
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    updateAddressButtonView.setOnClickListener(null);
    updateAddressButtonView = null;
    useAppButtonView.setOnClickListener(null);
    useAppButtonView = null;
  }
}
