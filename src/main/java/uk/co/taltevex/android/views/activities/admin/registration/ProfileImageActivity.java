/*
 * Second registration step: lets the user pick an avatar, shows it in a circle, and moves on to
 * ProfileDetailsActivity with the flow data under "DATA". onAvatarReady records the chosen path in
 * flowData and loads the image, and the use-picture button only proceeds once a path is recorded.
 * On API 21+ the move also saves a copy of the flow through RegistrationFlowStore and plays a
 * shared-element transition of the picture.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.local.RegistrationFlowStore;
import uk.co.taltevex.android.data.repository.model.registration.RegistrationFlowData;
import uk.co.taltevex.android.utils.CircleTransform;

public class ProfileImageActivity extends AvatarRegistrationActivity {

    /**
     * Shows the chosen avatar and is the shared element named "avatar" in the transition to the
     * next step.
     */
    @BindView(R.id.select_picture_button) protected ImageView selectPicture;
    @BindView(R.id.plus_icon) protected ImageView plusIcon;
    @BindView(R.id.use_picture_button) protected Button usePictureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.register_profile_image);
        ButterKnife.bind(this);
        // Views are bound and the step number shown before super.onCreate. flowData, read just
        // below, must be non-null by then.
        showStepNumber(2);

        super.onCreate(savedInstanceState);

        // Show the previously chosen avatar, if there is one
        if (flowData.getAvatarFilePath() != null) {
            onAvatarReady(flowData.getAvatarFilePath());
        }

        trackStep(R.string.GA_signup_screen_name_selfie, R.string.GA_signup_step_2, R.string.GA_signup_selfie);
    }

    @SuppressLint("RestrictedApi")
    public void launchProfileDetails() {
        Intent callProfileDetails = new Intent(this, ProfileDetailsActivity.class);
        callProfileDetails.putExtra("DATA", flowData);
        // Below API 21 the next screen starts directly, without the navigating guard and without
        // the saved copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, selectPicture, "avatar");
            // The navigating flag stops a second tap from launching the next screen twice.
            if (!navigating) {
                navigating = true;
                // save the registration flow before moving on to the profile details
                RegistrationFlowStore userFlowStore = new RegistrationFlowStore(this);
                // Saves a copy into the same store that EmailAndPasswordActivity reads to prefill
                // its email.
                userFlowStore.saveRegistrationFlow(new RegistrationFlowData(flowData));
                startActivityForResult(callProfileDetails, 51, options.toBundle());
            }
        } else {
            startActivityForResult(callProfileDetails, 51);
        }
    }

    @OnClick(R.id.use_picture_button)
    protected void usePhoto(View v) {
        // With no path recorded yet, the tap does nothing.
        if (flowData.getAvatarFilePath() != null) {
            launchProfileDetails();
        }
    }

    @OnClick(R.id.select_picture_button)
    protected void selectImage(View image) {
        pickImage();
    }

    @Override
    public void onAvatarReady(String uriFile) {
        selectPicture.setVisibility(View.VISIBLE);
        // The path is recorded before loading, so usePhoto proceeds even if the load later fails;
        // only the button's look shows the failure.
        flowData.setAvatarFilePath(uriFile);
        Picasso.get()
                .load(uriFile)
                .resize(500, 500)
                .transform(new CircleTransform())
                .centerCrop()
                .into(selectPicture, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        // The plus overlay is hidden only after a successful load.
                        setNextButtonState(usePictureButton, true);
                        plusIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        setNextButtonState(usePictureButton, false);
                    }
                });

        // Show the use picture button after a short delay
        usePictureButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                usePictureButton.setVisibility(View.VISIBLE);
            }
        }, 2000);

    }
}
