/*
 * Connects ForgotPasswordActivity's annotated fields to the views in its layout and routes the
 * return-to-login button's clicks to returnToLoginButtonClick. The constructor resolves each view
 * by id from the given root, and unbind reverses that work, so the two must stay in step when
 * fields are added or removed.
 */
package uk.co.taltevex.android.views.activities.admin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was set on.
   */
  private View returnToLoginView;

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has another type, and names
    // the field in its message.
    target.emailEditBox = Utils.findRequiredViewAsType(source, R.id.email_edit_box, "field 'emailEditBox'", EditText.class);
    target.sendEmailButton = Utils.findRequiredViewAsType(source, R.id.forgot_password_button, "field 'sendEmailButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.return_to_login_button, "field 'returnToLoginButton' and method 'returnToLoginButtonClick'");
    target.returnToLoginButton = Utils.castView(view, R.id.return_to_login_button, "field 'returnToLoginButton'", Button.class);
    returnToLoginView = view;
    // The debouncing listener drops rapid repeat taps, so one double tap does not call
    // returnToLoginButtonClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.returnToLoginButtonClick();
      }
    });
    target.resetPasswordTitle = Utils.findRequiredViewAsType(source, R.id.reset_password_title, "field 'resetPasswordTitle'", TextView.class);
    target.resetPasswordText = Utils.findRequiredViewAsType(source, R.id.forgot_password_text, "field 'resetPasswordText'", TextView.class);
    target.slidingDialog = Utils.findRequiredViewAsType(source, R.id.sliding_dialog, "field 'slidingDialog'", LinearLayout.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.use_app_button, "field 'okButton'", Button.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // Clearing target first means a second unbind call throws instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditBox = null;
    target.sendEmailButton = null;
    target.returnToLoginButton = null;
    target.resetPasswordTitle = null;
    target.resetPasswordText = null;
    target.slidingDialog = null;
    target.okButton = null;

    returnToLoginView.setOnClickListener(null);
    returnToLoginView = null;
  }
}
