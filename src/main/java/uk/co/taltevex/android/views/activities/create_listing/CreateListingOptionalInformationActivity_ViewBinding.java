/*
 * Connects the optional-information activity to its layout. Required views are found, cast and
 * stored on the activity, and clicks on four of them are forwarded to its handlers, with the image
 * and the add button sharing one handler. unbind clears the fields and listeners and may run only
 * once.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import spyglass.ui.MentionsEditText;

import uk.co.taltevex.android.R;

public class CreateListingOptionalInformationActivity_ViewBinding
        implements Unbinder {

    /**
     * Set to null by unbind, so a second call throws.
     */
    private CreateListingOptionalInformationActivity target;

    /**
     * Held only for unbind, which removes their listeners.
     */
    private View selectedImageView;
    private View addImageButtonView;
    private View anythingToAddView;
    private View continueButtonView;

    public CreateListingOptionalInformationActivity_ViewBinding(CreateListingOptionalInformationActivity target, View source) {
        this.target = target;

        View view;
        // The layout must contain each id; a missing one fails with an error naming the field and
        // method quoted here.
        view = Utils.findRequiredView(source, R.id.selected_image, "field 'selectedImage' and method 'clickAddAnImageButton'");
        target.selectedImage = Utils.castView(view, R.id.selected_image, "field 'selectedImage'", ImageView.class);
        selectedImageView = view;
        // Debouncing ignores rapid repeat clicks, so one tap opens one picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAddAnImageButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.add_an_image_button, "field 'addImageButton' and method 'clickAddAnImageButton'");
        target.addImageButton = Utils.castView(view, R.id.add_an_image_button, "field 'addImageButton'", LinearLayout.class);
        addImageButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAddAnImageButton();
            }
        });
        view = Utils.findRequiredView(source, R.id.anything_to_add_edit_text, "field 'anythingToAddEditText' and method 'clickAnythingToAdd'");
        target.anythingToAddEditText = Utils.castView(view, R.id.anything_to_add_edit_text, "field 'anythingToAddEditText'", MentionsEditText.class);
        anythingToAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam passes the clicked view to clickAnythingToAdd cast as an EditText.
                target.clickAnythingToAdd(Utils.castParam(p0, "doClick", 0, "clickAnythingToAdd", 0, EditText.class));
            }
        });
        // The input layout is bound as a field only, with no click handler.
        target.anythingToAddInputLayout = Utils.findRequiredViewAsType(source, R.id.anything_to_add_input_layout, "field 'anythingToAddInputLayout'", TextInputLayout.class);
        view = Utils.findRequiredView(source, R.id.continue_button, "field 'continueButton' and method 'clickContinueButton'");
        target.continueButton = Utils.castView(view, R.id.continue_button, "field 'continueButton'", Button.class);
        continueButtonView = view;
        // Debounced so that one tap starts one review or one finish.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickContinueButton();
            }
        });
    }

    @Override
    public void unbind() {
        CreateListingOptionalInformationActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to views from the layout.
        target.selectedImage = null;
        target.addImageButton = null;
        target.anythingToAddEditText = null;
        target.anythingToAddInputLayout = null;
        target.continueButton = null;

        selectedImageView.setOnClickListener(null);
        selectedImageView = null;
        addImageButtonView.setOnClickListener(null);
        addImageButtonView = null;
        anythingToAddView.setOnClickListener(null);
        anythingToAddView = null;
        continueButtonView.setOnClickListener(null);
        continueButtonView = null;
    }
}
