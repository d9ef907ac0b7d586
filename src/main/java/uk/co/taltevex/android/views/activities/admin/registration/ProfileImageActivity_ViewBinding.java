/*
 * Connects ProfileImageActivity to its layout. The constructor looks up the select-picture image,
 * the plus icon and the use-picture button in the source view and stores them in the activity's
 * fields. It also sends taps on the two clickable views to selectImage and usePhoto. Those two
 * views are kept here so unbind can detach their listeners, and unbind may only be called once.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

/**
 *  View binding for {@link ProfileImageActivity} class
 */
public class ProfileImageActivity_ViewBinding implements Unbinder {
  private ProfileImageActivity target;

  /**
   * Kept only so unbind can remove the click listener; the activity's own field holds the typed
   * reference.
   */
  private View selectPictureButtonView;
  private View usePictureButtonView;

  public ProfileImageActivity_ViewBinding(final ProfileImageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is absent from the source
    // layout, so a layout without this view breaks binding instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.select_picture_button, "field 'selectPicture' and method 'selectImage'");
    target.selectPicture = Utils.castView(view, R.id.select_picture_button, "field 'selectPicture'", ImageView.class);
    selectPictureButtonView = view;
    // The debouncing listener ignores further taps until the current one has been handled, so
    // selectImage runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectImage(v);
      }
    });

    target.plusIcon = Utils.findRequiredViewAsType(source, R.id.plus_icon, "field 'plusIcon'",ImageView.class);
    view = Utils.findRequiredView(source, R.id.use_picture_button, "field 'usePictureButton' and method 'usePhoto'");
    target.usePictureButton = Utils.castView(view, R.id.use_picture_button, "field 'usePictureButton'", Button.class);
    usePictureButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.usePhoto(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because clearing target here marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    selectPictureButtonView.setOnClickListener(null);
    selectPictureButtonView = null;
    usePictureButtonView.setOnClickListener(null);
    usePictureButtonView = null;
  }
}
