/*
 * Final step of listing creation, where the user adds free-text details and an image. onCreate
 * fills the text box from the listing's stored smart JSON or, failing that, its legacy plain
 * description, and shows any stored image. Tapping the text opens a description editor with
 * request 54, whose result updates both forms on the listing. A picked image goes through a 16:9
 * crop and then either an edit screen with request 8 or a background save, and each path ends in
 * loadSelectedImage. Continue opens the review screen, or returns the listing when editing.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.picasso.Callback;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import rx.Observer;

import spyglass.ui.MentionsEditText;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.model.listing.CreateDescriptionResult;
import uk.co.taltevex.android.data.repository.model.listing.CreateListingPOJO;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.RoundedCornersTransform;
import uk.co.taltevex.android.views.activities.listing.SellWantTicketsDescriptionActivity;
import uk.co.taltevex.android.views.activities.media.edit_image.EditImageActivity;

/**
 * This screen is for gathering optional information. C'mon, you know that.
 */
public class CreateListingOptionalInformationActivity extends BaseListingActivity {

    @BindView(R.id.selected_image)
    protected ImageView selectedImage;

    @BindView(R.id.continue_button)
    protected Button continueButton;

    @BindView(R.id.add_an_image_button)
    protected LinearLayout addImageButton;

    @BindView(R.id.anything_to_add_edit_text)
    protected MentionsEditText anythingToAddEditText;

    @BindView(R.id.anything_to_add_input_layout)
    protected TextInputLayout anythingToAddInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_listing_optional_info_activity);
        showStep(3);
        ButterKnife.bind(this);

        // The listing and its POJO must already exist here; both are read without checks.
        CreateListingPOJO create = listing.getCreateListingPOJO();
        setAdditionalInfo(
            create.getSmartAdditionalInfo(),
            create.getLegacyDescription()
        );

        loadSelectedImage(listing.getImagePath());

        // The button reads update when editing an existing listing and finish otherwise.
        continueButton.setText(getString(isUpdating() ? R.string.update : R.string.finish));

        Tracker mTracker = GoogleAnalyticsTracker.getInstance().getTracker();
        mTracker.setScreenName(getString(R.string.GA_create_listing_screen_name_optional_info));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The smart JSON wins when it is a non-empty array. The legacy text is used only when the
     * smart value is missing, JSON null or not an array, so an empty array shows neither.
     */
    private void setAdditionalInfo(JsonElement smartAdditionalInfo, String legacyDescription) {

        if (smartAdditionalInfo != null &&
                !smartAdditionalInfo.isJsonNull() &&
                smartAdditionalInfo.isJsonArray()) {

            JsonArray array = smartAdditionalInfo.getAsJsonArray();
            if (array.size() > 0) {
                // Fills the edit text from the smart text, then clears the hint so it does not
                // overlap the filled text.
                SmartText smartText = new SmartText(smartAdditionalInfo, false);
                smartText.insertSmartTextIntoMentionsEditText(anythingToAddEditText);
                anythingToAddEditText.setText(smartText.getSmartTextAsString());
                anythingToAddInputLayout.setHint("");
            }
        }
        else if (legacyDescription != null && !legacyDescription.isEmpty()) {

            anythingToAddEditText.setText(legacyDescription);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.continue_button)
    protected void clickContinueButton() {

        // Request code 52 opens the review screen; editing skips review and finishes with the
        // listing.
        if (!isUpdating()) {

            Intent intent = new Intent(this, ReviewEditListingActivity.class);
            intent.putExtra("DATA", listing);
            startActivityForResult(intent, 52);
        }
        else {
            finishWithResult();
        }
    }

    @SuppressLint("RestrictedApi")
    @OnClick(R.id.anything_to_add_edit_text)
    @SuppressWarnings("unused")
    protected void clickAnythingToAdd(EditText editText) {
        Intent intent = new Intent(this, SellWantTicketsDescriptionActivity.class);
        // The current mentions text is sent as a Parcelable so the editor starts from it; ForSale
        // is always true on this screen.
        intent.putExtra("DATA", (Parcelable) anythingToAddEditText.getMentionsText());
        intent.putExtra("ForSale", true);
        // The shared-element transition needs Lollipop; older versions start the same request
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(
                intent,
                54,
                ActivityOptionsCompat.makeSceneTransitionAnimation(this, anythingToAddInputLayout, "input").toBundle()
            );
        }
        else {
            startActivityForResult(intent, 54);
        }
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.selected_image, R.id.add_an_image_button})
    protected void clickAddAnImageButton() {
        // Tapping either the shown image or the add button starts a new pick.
        pickImage();
    }

    public void loadSelectedImage(String path) {

        // A null path means there is no image yet, so the add button stays visible.
        if (path == null) {
            return;
        }

        // Loads at 900x350, centre-cropped, with rounded corners using the inherited cornerRadius.
        // Only on success is the add button hidden and the image shown; on error the views stay as
        // they were.
        PicassoProvider.getInstance(this)
            .load(path)
            .resize(900, 350)
            .transform(new RoundedCornersTransform(cornerRadius, 0))
            .centerCrop()
            .into(selectedImage, new Callback() {
                @Override
                public void onSuccess() {
                    addImageButton.setVisibility(View.GONE);
                    selectedImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Exception e) {}
            });
    }

    @Override
    protected void onImageReady(final Uri uri, boolean isSaved) {

        // An unsaved image goes to the editor with request code 8; the returned file name reaches
        // onImageFileSaved.
        if (!isSaved) {

            //Open this image for editing
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("DATA", uri.toString());
            startActivityForResult(intent, 8);
        }
        else {

            // saveBitmapFromUri runs on an io thread through defer, and the listing is updated on
            // the main thread. onNext records the uri string itself as the image path, and an
            // error leaves the listing unchanged.
            rx.Observable.defer(new rx.functions.Func0<rx.Observable<String>>() {
                    @Override
                    public rx.Observable<String> call() {
                        return rx.Observable.just(saveBitmapFromUri(uri));
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String value) {
                        listing.setImagePath(uri.toString());
                        listing.setImageModified(true);
                        loadSelectedImage(uri.toString());
                    }
                    @Override
                    public void onError(Throwable e) {}
                    @Override
                    public void onCompleted() {}
                });
        }
    }

    protected void onImageFileSaved(String filename) {
        listing.setImageModified(true);
        String pathname = "file://" +
                new File(getFilesDir() + File.separator + filename).getAbsolutePath();
        listing.setImagePath(pathname);
        loadSelectedImage(pathname);
    }

    @Override
    protected void onImagePicked(Uri uri) {
        // Opens a crop screen fixed at a 16:9 ratio, with guidelines on and zero padding so the
        // first crop window spans the image.
        com.theartofdev.edmodo.cropper.CropImage.activity(uri)
            .setGuidelines(CropImageView.Guidelines.ON)
            .setFixAspectRatio(true)
            .setAspectRatio(16, 9)
            .setInitialCropWindowPaddingRatio(0.0f)
            .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {

            // Code 54 is the description editor; both its smart JSON and its plain text are
            // stored.
            if (requestCode == 54) {

                CreateDescriptionResult result =
                        intent.getParcelableExtra("SMART_TEXT");

                if (result != null) {
                    // SMART_TEXT is parsed and read as a JSON array, and Gson throws if it is not
                    // an array.
                    JsonArray jsonArray = new JsonParser()
                            .parse(result.getSmartText()).getAsJsonArray();
                    listing.getCreateListingPOJO().setSmartAdditionalInfo(jsonArray);
                }

                spyglass.mentions.MentionsEditable text = (spyglass.mentions.MentionsEditable) intent.getParcelableExtra("DATA");

                // Empty text leaves the current box and the legacy description unchanged.
                if (text != null && !text.toString().isEmpty()) {
                    anythingToAddEditText.setText(text);
                    anythingToAddInputLayout.setHint("");

                    //Store the legacy version of this description
                    listing.getCreateListingPOJO().setLegacyDescription(text.toString());
                }
            }
            else if (requestCode == 8) {

                //Returned from image editing
                if (intent != null && intent.getStringExtra("DATA") != null) {
                    // The edit screen returns a file name, which onImageFileSaved turns into a
                    // path and loads.
                    onImageFileSaved(intent.getStringExtra("DATA"));
                }
            }
        }
    }
}
