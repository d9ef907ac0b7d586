/*
 * Lets a registration step pick a photo, crop it to a round 1:1 avatar, save it, and pass the
 * avatar path on to the subclass. onImagePicked opens the cropper. onImageReady then saves the
 * bitmap on an IO thread and returns to the main thread to store the path in flowData and call
 * onAvatarReady. onActivityResult handles the result of the next step.
 */
package uk.co.taltevex.android.views.activities.admin.registration;

import android.content.Intent;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageView;

import rx.Observer;

public abstract class AvatarRegistrationActivity extends RegistrationActivity {

    @Override
    protected void onImageReady(final Uri uri, boolean imageUploaded) {
        // defer delays saveBitmapFromUri until subscription, so the save runs on the IO scheduler
        // and not on the calling thread.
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
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The saved path s is not used; the original uri string is stored and
                        // passed on.
                        flowData.setAvatarFilePath(uri.toString());
                        onAvatarReady(uri.toString());
                    }
                });
    }

    @Override
    protected void onImagePicked(Uri uri) {
        com.theartofdev.edmodo.cropper.CropImage.activity(uri)
                .setInitialCropWindowPaddingRatio(0.0F)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Calling super first clears the navigating flag in RegistrationActivity and handles
        // request code 51 before code 50 is checked.
        super.onActivityResult(requestCode, resultCode, result);

        switch (requestCode) {

            case 50:

                if (resultCode == RESULT_OK) {
                    finish();
                } else if (resultCode == RESULT_CANCELED && result != null) {
                    // A cancelled step with a result intent returns its edited flow data under
                    // DATA, which replaces flowData.
                    flowData = result.getParcelableExtra("DATA");
                }

                break;
        }
    }

    public abstract void onAvatarReady(String avatarPath);
}
