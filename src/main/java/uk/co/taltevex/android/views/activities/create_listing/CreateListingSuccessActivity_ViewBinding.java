/*
 * Connects CreateListingSuccessActivity's annotated fields to views inside the given source view
 * and wires its three click handlers. It keeps each clickable view so unbind can remove that
 * view's listener. Construction looks up every view as required and casts it to the field's type.
 * unbind then clears the fields and listeners, and it can run only once.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class CreateListingSuccessActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bindings; it becomes null once unbind has run, which marks the bindings
   * as cleared.
   */
  private CreateListingSuccessActivity target;

  /**
   * These views are kept only so unbind can detach their click listeners.
   */
  private View continueButtonView;

  private View openEmailButtonView;

  private View shareButtonView;

  public CreateListingSuccessActivity_ViewBinding(final CreateListingSuccessActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field when the id is absent or the view has
    // another type, so a field is never left null.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.subtextTextView = Utils.findRequiredViewAsType(source, R.id.subtext, "field 'subtextTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'clickContinueButton'");
    target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
    continueButtonView = view;
    // The debouncing listener ignores taps that follow another debounced click before the UI
    // thread re-enables clicks, so a double tap does not start MainActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickContinueButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.open_email_app_button, "field 'openEmailButton' and method 'openEmailAppButton'");
    target.openEmailButton = Utils.castView(view, R.id.open_email_app_button, "field 'openEmailButton'", Button.class);
    openEmailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is cast to Button so the handler can disable exactly that button.
        target.openEmailAppButton(Utils.castParam(v, "doClick", 0, "openEmailAppButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.share_button, "field 'shareButton' and method 'setSocialMediaShareButton'");
    target.shareButton = Utils.castView(view, R.id.share_button, "field 'shareButton'", Button.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSocialMediaShareButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateListingSuccessActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.titleView = null;
    target.subtextTextView = null;
    target.continueButton = null;
    target.openEmailButton = null;
    target.shareButton = null;

    // Removing the listeners means the views no longer hold the anonymous classes, which reference
    // the activity through target.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    openEmailButtonView.setOnClickListener(null);
    openEmailButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
  }
}
