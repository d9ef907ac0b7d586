/*
 * Generated ButterKnife binder created by EmailAndPasswordActivity's ButterKnife.bind call. The
 * constructor looks up each view by id into the activity's fields and wires the login button to
 * loginButton, and unbind reverses both. Every lookup is the required, typed variant, so a layout
 * that lacks an id, or has a view of another type, fails at bind time.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.custom.LoadingView;

public class EmailAndPasswordActivity_ViewBinding implements Unbinder {
  private EmailAndPasswordActivity target;

  /**
   * Held only so unbind can detach its listener; the login button has no field on the activity.
   */
  private View loginButtonView;

  public EmailAndPasswordActivity_ViewBinding(final EmailAndPasswordActivity target,
      View source) {
    this.target = target;

    View view;
    target.passwordLabel = Utils.findRequiredViewAsType(source, R.id.password_label, "field 'passwordLabel'", TextView.class);
    target.emailLabel = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'emailLabel'", TextView.class);
    target.passwordEditBox = Utils.findRequiredViewAsType(source, R.id.password_edit_box, "field 'passwordEditBox'", EditText.class);
    target.emailEditBox = Utils.findRequiredViewAsType(source, R.id.email_edit_box, "field 'emailEditBox'", EditText.class);
    target.createAccountButton = Utils.findRequiredViewAsType(source, R.id.create_account_button, "field 'createAccountButton'", Button.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
    target.emailCheck = Utils.findRequiredViewAsType(source, R.id.email_check, "field 'emailCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_button, "method 'loginButton'");
    loginButtonView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so rapid taps do not
    // call loginButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginButton();
      }
    });
  }

  @Override
  public void unbind() {
    EmailAndPasswordActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordLabel = null;
    target.emailLabel = null;
    target.passwordEditBox = null;
    target.emailEditBox = null;
    target.createAccountButton = null;
    target.loadingView = null;
    target.emailCheck = null;

    // The listener holds target, so it is removed and the button no longer calls into the
    // activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
