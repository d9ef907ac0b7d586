/*
 * Connects LoginRegisterActivity's annotated fields to its layout views and sends clicks on the
 * login and create-account buttons to login and createAccount. The constructor resolves each view
 * by id from the root and fails if one is missing. unbind nulls the fields and removes both
 * listeners.
 */
package uk.co.taltevex.android.views.activities.admin;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class LoginRegisterActivity_ViewBinding implements Unbinder {
  private LoginRegisterActivity target;

  private View loginButtonView;

  /**
   * The create-account button has no field in the activity, so this reference is what lets unbind
   * remove its listener.
   */
  private View createAccountButtonView;

  public LoginRegisterActivity_ViewBinding(final LoginRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'login'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", TextView.class);
    loginButtonView = view;
    // Debounced so that a quick double tap does not open the login screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.login(clicked);
      }
    });
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'surfaceView'", SurfaceView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.create_account_button, "method 'createAccount'");
    createAccountButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.createAccount(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginRegisterActivity target = this.target;
    // target is cleared first, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.loginButton = null;
    target.surfaceView = null;
    target.background = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    createAccountButtonView.setOnClickListener(null);
    createAccountButtonView = null;
  }
}
