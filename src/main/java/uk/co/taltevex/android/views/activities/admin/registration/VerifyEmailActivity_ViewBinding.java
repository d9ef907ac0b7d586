/*
 * Connects VerifyEmailActivity to its layout. The constructor looks up each required view by id,
 * assigns it to the activity's field, and attaches debounced click listeners so the four buttons
 * reach the activity's handlers. The other six views are only assigned. The four clickable views
 * are also kept here so unbind can detach their listeners; the binding is single-use, and a second
 * unbind throws.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

/**
 *  View binding for {@link VerifyEmailActivity} class
 */
public class VerifyEmailActivity_ViewBinding implements Unbinder {
  private VerifyEmailActivity target;

  /**
   * These clickable views are kept only for unbind.
   */
  private View useAppButtonView;
  private View updateAddressButtonView;
  private View confirmButtonView;
  private View openEmailAppButtonView;

  public VerifyEmailActivity_ViewBinding(final VerifyEmailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing, naming both the field and
    // the handler the view was meant for.
    view = Utils.findRequiredView(source, R.id.use_app_button, "field 'useAppButton' and method 'useAppButton'");
    target.useAppButton = Utils.castView(view, R.id.use_app_button, "field 'useAppButton'", Button.class);
    useAppButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // useAppButton takes no parameters, so the clicked view is not passed to it.
        target.useAppButton();
      }
    });

    view = Utils.findRequiredView(source, R.id.update_address_button, "field 'updateAddressButton' and method 'updateAddressButton'");
    target.updateAddressButton = Utils.castView(view, R.id.update_address_button, "field 'updateAddressButton'", Button.class);
    updateAddressButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to the handler's Button parameter and fails with a
        // message naming doClick and the handler if the view is not a Button.
        target.updateAddressButton(Utils.castParam(v, "doClick", 0, "updateAddressButton", 0, Button.class));
      }
    });

    view = Utils.findRequiredView(source, R.id.update_address_button_confirm, "field 'updateAddressButtonConfirm' and method 'setUpdateAddressButtonConfirm'");
    target.updateAddressButtonConfirm = Utils.castView(view, R.id.update_address_button_confirm, "field 'updateAddressButtonConfirm'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setUpdateAddressButtonConfirm(Utils.castParam(v, "doClick", 0, "setUpdateAddressButtonConfirm", 0, Button.class));
      }
    });

    view = Utils.findRequiredView(source, R.id.open_email_app_button, "field 'openEmailAppButton' and method 'openEmailAppButton'");
    target.openEmailAppButton = Utils.castView(view, R.id.open_email_app_button, "field 'openEmailAppButton'", Button.class);
    openEmailAppButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openEmailAppButton(Utils.castParam(v, "doClick", 0, "openEmailAppButton", 0, Button.class));
      }
    });

    // These views have no click handler, so each is looked up and cast in one step and not kept
    // here.
    target.emailCheck = Utils.findRequiredViewAsType(source, R.id.email_check, "field 'emailCheck'", ImageView.class);
    target.emailLabel = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'emailLabel'", TextView.class);
    target.verifyTitleTextView = Utils.findRequiredViewAsType(source, R.id.verify_title, "field 'verifyTitleTextView'", TextView.class);
    target.verifySubtextTextView = Utils.findRequiredViewAsType(source, R.id.verify_subtext, "field 'verifySubtextTextView'", TextView.class);
    target.updateEmailLayout = Utils.findRequiredViewAsType(source, R.id.email_edit_box_layout, "field 'updateEmailLayout'", LinearLayout.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_edit_box, "field 'emailEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    // Throws on a second call; nulling target marks the binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners stops clicks from reaching the activity after unbinding.
    useAppButtonView.setOnClickListener(null);
    useAppButtonView = null;
    updateAddressButtonView.setOnClickListener(null);
    updateAddressButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    openEmailAppButtonView.setOnClickListener(null);
    openEmailAppButtonView = null;
  }
}
