/*
 * Generated ButterKnife binder for ProfileDetailsActivity: its constructor fills each bound field
 * from the given root view and wires two click handlers, and unbind clears both. The avatar image
 * and the add-details button are each both a field and a click target. Each is looked up once,
 * cast for its field, and kept in a private reference so its listener can be removed later. The
 * remaining views are plain required lookups, so a missing id or a view of the wrong type fails
 * during binding rather than later.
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

import com.hbb20.CountryCodePicker;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.custom.LoadingView;

public class ProfileDetailsActivity_ViewBinding implements Unbinder {
  private ProfileDetailsActivity target;

  /**
   * Kept so that unbind can remove the avatar click listener.
   */
  private View avatarImageView;

  private View addDetailsButtonView;

  public ProfileDetailsActivity_ViewBinding(final ProfileDetailsActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler. The description string names both,
    // for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.selected_avatar_image, "field 'avatarImage' and method 'selectImage'");
    target.avatarImage = Utils.castView(view, R.id.selected_avatar_image, "field 'avatarImage'", ImageView.class);
    avatarImageView = view;
    // Debounced, so rapid repeat taps on the avatar do not call selectImage several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_details_button, "field 'addDetailsButton' and method 'addDetails'");
    target.addDetailsButton = Utils.castView(view, R.id.add_details_button, "field 'addDetailsButton'", Button.class);
    addDetailsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // addDetails receives the clicked view, while selectImage takes no argument.
        target.addDetails(clicked);
      }
    });
    // Required lookups with a type check, for views that have no click binding.
    target.mobileEditText = Utils.findRequiredViewAsType(source, R.id.mobile_number_edit_text, "field 'mobileEditText'", EditText.class);
    target.firstNameEditText = Utils.findRequiredViewAsType(source, R.id.first_name_edit_box, "field 'firstNameEditText'", EditText.class);
    target.lastNameEditText = Utils.findRequiredViewAsType(source, R.id.last_name_edit_box, "field 'lastNameEditText'", EditText.class);
    target.firstNameLabel = Utils.findRequiredViewAsType(source, R.id.first_name_label, "field 'firstNameLabel'", TextView.class);
    target.lastNameLabel = Utils.findRequiredViewAsType(source, R.id.last_name_label, "field 'lastNameLabel'", TextView.class);
    target.mobileLabel = Utils.findRequiredViewAsType(source, R.id.mobile_label, "field 'mobileLabel'", TextView.class);
    target.firstNameCheck = Utils.findRequiredViewAsType(source, R.id.first_name_check, "field 'firstNameCheck'", ImageView.class);
    target.lastNameCheck = Utils.findRequiredViewAsType(source, R.id.last_name_check, "field 'lastNameCheck'", ImageView.class);
    target.mobileNumberCheck = Utils.findRequiredViewAsType(source, R.id.mobile_check, "field 'mobileNumberCheck'", ImageView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_screen, "field 'loadingView'", LoadingView.class);
    target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'countryCodePicker'", CountryCodePicker.class);
  }

  @Override
  public void unbind() {
    ProfileDetailsActivity target = this.target;
    // Throws on a second call, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field on the activity is nulled, so the activity no longer refers to these views
    // after unbinding.
    target.avatarImage = null;
    target.addDetailsButton = null;
    target.mobileEditText = null;
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.firstNameLabel = null;
    target.lastNameLabel = null;
    target.mobileLabel = null;
    target.firstNameCheck = null;
    target.lastNameCheck = null;
    target.mobileNumberCheck = null;
    target.contentLayout = null;
    target.loadingView = null;
    target.countryCodePicker = null;

    // Listeners are removed because each anonymous listener holds the activity.
    avatarImageView.setOnClickListener(null);
    avatarImageView = null;
    addDetailsButtonView.setOnClickListener(null);
    addDetailsButtonView = null;
  }
}
