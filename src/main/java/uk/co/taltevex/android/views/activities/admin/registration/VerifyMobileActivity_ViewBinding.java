/*
 * Connects VerifyMobileActivity to its layout. The constructor looks up every required view by id,
 * assigns fifteen of them to the activity's fields, and attaches debounced click listeners that
 * call the confirm, resend, need-help and update-number handlers. The update-number button is
 * wired for clicks only and gets no field. Only the four clickable views are kept, so unbind can
 * detach their listeners; unbind works once, and a later call throws.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.hbb20.CountryCodePicker;

import uk.co.taltevex.android.R;

/**
 *  View binding for {@link VerifyMobileActivity} class
 */
public class VerifyMobileActivity_ViewBinding implements Unbinder {
  private VerifyMobileActivity target;

  /**
   * These views are kept only so unbind can remove their listeners.
   */
  private View updateNumberConfirmButtonView;
  private View resendButtonView;
  private View needHelpButtonView;
  private View updateNumberButtonView;

  public VerifyMobileActivity_ViewBinding(final VerifyMobileActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails binding with the quoted field description.
    target.subtextTextView = Utils.findRequiredViewAsType(source, R.id.verify_subtext, "field 'subtextTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.verify_title, "field 'titleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_number_button_confirm, "field 'updateNumberConfirmButton' and method 'updateNumberConfirmButton'");
    target.updateNumberConfirmButton = Utils.castView(view, R.id.update_number_button_confirm, "field 'updateNumberConfirmButton'", Button.class);
    updateNumberConfirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Handlers without parameters are called without the clicked view.
        target.updateNumberConfirmButton();
      }
    });

    view = Utils.findRequiredView(source, R.id.resend_button, "field 'resendCodeButton' and method 'resendCodeClick'");
    target.resendCodeButton = Utils.castView(view, R.id.resend_button, "field 'resendCodeButton'", Button.class);
    resendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resendCodeClick();
      }
    });

    // PinEntryEditText and CountryCodePicker are library view types, and the cast fails if the
    // layout uses a different class for these ids.
    target.codeEditText = Utils.findRequiredViewAsType(source, R.id.verify_code_edit_text, "field 'codeEditText'", PinEntryEditText.class);
    target.codeInputLayout = Utils.findRequiredViewAsType(source, R.id.verify_code_input_layout, "field 'codeInputLayout'", TextInputLayout.class);
    target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'countryCodePicker'", CountryCodePicker.class);
    target.mobileEditText = Utils.findRequiredViewAsType(source, R.id.mobile_number_edit_text, "field 'mobileEditText'", EditText.class);
    target.mobileLabel = Utils.findRequiredViewAsType(source, R.id.mobile_label, "field 'mobileLabel'", TextView.class);
    target.mobileNumberCheck = Utils.findRequiredViewAsType(source, R.id.mobile_check, "field 'mobileNumberCheck'", ImageView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_view, "field 'contentLayout'", LinearLayout.class);
    target.helpButtonsLayout = Utils.findRequiredViewAsType(source, R.id.help_buttons, "field 'helpButtonsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.need_help, "field 'needHelpButton' and method 'needHelp'");
    target.needHelpButton = Utils.castView(view, R.id.need_help, "field 'needHelpButton'", Button.class);
    needHelpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam turns the clicked view into the Button parameter of needHelp, which then
        // cross-fades that same button.
        target.needHelp(Utils.castParam(v, "doClick", 0, "needHelp", 0, Button.class));
      }
    });

    target.codeInput = Utils.findRequiredViewAsType(source, R.id.code_input_layout, "field 'codeInput'", FrameLayout.class);
    target.mobileNumberInput = Utils.findRequiredViewAsType(source, R.id.number_input_layout, "field 'mobileNumberInput'", RelativeLayout.class);
    // The description names only the method because the activity has no field for this button.
    view = Utils.findRequiredView(source, R.id.update_number_button, "method 'updateNumberButton'");
    updateNumberButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updateNumberButton();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws on a second call; nulling target marks the binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners stops clicks from reaching the activity after unbinding.
    updateNumberConfirmButtonView.setOnClickListener(null);
    updateNumberConfirmButtonView = null;
    resendButtonView.setOnClickListener(null);
    resendButtonView = null;
    needHelpButtonView.setOnClickListener(null);
    needHelpButtonView = null;
    updateNumberButtonView.setOnClickListener(null);
    updateNumberButtonView = null;
  }
}
