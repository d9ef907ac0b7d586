package uk.co.taltevex.android.views.activities.admin.registration;

import android.content.Intent;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageView;

import rx.d_2;

/**
 * Base for registration steps that take an avatar. A subclass gets the chosen image through
 * onAvatarReady.
 */
public abstract class AvatarRegistrationActivity extends RegistrationActivity {

    @Override
    protected void onImageReady(final Uri uri, boolean imageUploaded) {
        rx.c_2.a(saveBitmapFromUri(uri))
                .b(rx.f.a_2.b())
                .a(rx.a.b.a_2.a())
                .a(new d_2<String>() {
                    @Override
                    public void L_() {

                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void a(String s) {
                        // flowData gets the path before onAvatarReady runs, so the subclass
                        // already sees it there.
                        flowData.setAvatarFilePath(uri.toString());
                        onAvatarReady(uri.toString());
                    }
                });
    }

    @Override
    protected void onImagePicked(Uri uri) {
        com.theartofdev.edmodo.cropper.d.a(uri)
                .a(0.0F)
                .a(CropImageView.b_2.OVAL)
                .a(CropImageView.c_2.ON)
                .a(true)
                .a(1, 1)
                .a(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Super runs first, so navigating is cleared and request 51 is handled before request 50
        // here.
        super.onActivityResult(requestCode, resultCode, result);

        switch (requestCode) {

            // Request 50: an OK result closes this step as well. A cancel that carries "DATA"
            // replaces flowData, so edits made further on survive going back.
            case 50:

                if (resultCode == RESULT_OK) {
                    finish();
                } else if (resultCode == RESULT_CANCELED && result != null) {
                    flowData = result.getParcelableExtra("DATA");
                }

                break;
        }
    }

    public abstract void onAvatarReady(String avatarPath);
}
