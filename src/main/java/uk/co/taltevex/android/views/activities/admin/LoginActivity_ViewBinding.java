/*
 * Connects LoginActivity's annotated fields to its layout views and routes clicks on the login
 * button and the forgot-password text to their handlers. The constructor looks up each view by id
 * and fails if one is missing. unbind nulls the fields and removes both click listeners, so the
 * two methods must be changed together.
 */
package uk.co.taltevex.android.views.activities.admin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.custom.LoadingView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginButtonView;

  /**
   * The forgot-password view has no field in the activity, so this reference is the only way
   * unbind can reach it to remove its listener.
   */
  private View forgotPasswordTextView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.emailEditBox = Utils.findRequiredViewAsType(source, R.id.email_edit_box, "field 'emailEditBox'", EditText.class);
    target.passwordEditBox = Utils.findRequiredViewAsType(source, R.id.password_edit_box, "field 'passwordEditBox'", EditText.class);
    target.emailLabel = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'emailLabel'", TextView.class);
    target.passwordLabel = Utils.findRequiredViewAsType(source, R.id.password_label, "field 'passwordLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'loginOnClick'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    loginButtonView = view;
    // Debounced so that a quick double tap does not start two logins. castParam casts the clicked
    // view to the Button type the handler takes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.loginOnClick(Utils.castParam(clicked, "doClick", 0, "loginOnClick", 0, Button.class));
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingView'", LoadingView.class);
    // This view is bound only for its click, so only the method is named in the lookup's error
    // message.
    view = Utils.findRequiredView(source, R.id.forgot_password_text, "method 'forgotPasswordOnClick'");
    forgotPasswordTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.forgotPasswordOnClick(Utils.castParam(clicked, "doClick", 0, "forgotPasswordOnClick", 0, Button.class));
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Nulling target first makes a second unbind call throw instead of acting on cleared
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditBox = null;
    target.passwordEditBox = null;
    target.emailLabel = null;
    target.passwordLabel = null;
    target.loginButton = null;
    target.loadingView = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    forgotPasswordTextView.setOnClickListener(null);
    forgotPasswordTextView = null;
  }
}
