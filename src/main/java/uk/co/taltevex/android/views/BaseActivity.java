/*
 * Base for the app's screens: it tints the status bar on creation, starts the WebSocketConnection
 * service on every resume, and offers shared helpers for dialogs, snackbars, the toolbar, the
 * keyboard and full-screen images. Image picking runs as a chain. pickImage checks or requests
 * permissions, picker and cropper results come back through onActivityResult, and permission
 * answers come back through onRequestPermissionsResult. The finished URI reaches subclasses
 * through the empty hooks onImagePicked and onImageReady. pendingImageUri carries a picked URI
 * across the storage permission request, and the static connected flag is refreshed only by
 * updateConnectivity.
 */
package uk.co.taltevex.android.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.actions.EmailVerificationPresenter;
import uk.co.taltevex.android.service.WebSocketConnection;
import uk.co.taltevex.android.utils.AppConstants;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.media.FullScreenImageActivity;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so every activity shares one value: the result of the last updateConnectivity call
     * from any of them, false until the first call.
     */
    public static boolean connected;
    public static int visibleCount = 0;
    /**
     * Set when a picked image needs read-storage permission, and read back when request 201 is
     * answered.
     */
    private Uri pendingImageUri = null;

    /**
     * Returns true only if the connectivity service exists and reports an active network that is
     * connected; a missing service or no active network gives false. The result is also stored in
     * the shared connected flag.
     */
    public boolean updateConnectivity() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }

        connected = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        return connected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyBrandColor();
    }

    @Override
    protected void onResume() {
        // The socket service is started before the superclass resume each time the screen returns
        // to the foreground; startService on a running service delivers another start to it rather
        // than creating a second one.
        startSocketService();
        super.onResume();
    }

    protected void startSocketService() {
        startService(new Intent( this, WebSocketConnection.class) );
    }

    @Override
    protected void onStop() {
        super.onStop();
        visibleCount--;
    }

    /**
     * Called from onCreate; subclasses can override it to change or skip the tint.
     */
    protected void applyBrandColor() {
        Helpers.tintStatusBar(this, R.color.vibeTiger);
    }

    /**
     * Skipped when the activity is finishing or destroyed, since a dialog cannot attach to a
     * window that is going away. The OK button has no action of its own; the dialog closes itself
     * on click.
     */
    protected void showErrorDialog(String message) {
        if (!isFinishing() && !isDestroyed()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.error_dialog_title))
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Same guard as showErrorDialog, but with a caller-supplied title and a fixed button label.
     */
    protected void showDialog(String title, String message) {
        if (!isFinishing() && !isDestroyed()) {
            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Needs a layout with R.id.toolbar and R.id.toolbar_custom_title and must run after
     * setContentView. The built-in title is hidden, so the text shows only in the custom TextView,
     * and the up arrow it enables is handled by onOptionsItemSelected.
     */
    public void setupToolbar(String toolbarTitle) {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.toolbar_custom_title)).setText(toolbarTitle);
    }

    /**
     * The action button only dismisses the snackbar; the snackbar is returned so callers can
     * dismiss or change it.
     */
    public Snackbar showSnackbarWithAction(String text, String action, View view) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        snackbar.show();
        return snackbar;
    }

    public Snackbar showSnackbar(String text, View view) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.show();
        return snackbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes this screen rather than navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Launches the picker at once when Helpers reports all permissions held. Otherwise it asks for
     * AppConstants.REQUIRED_PERMISSIONS under code 123, and onRequestPermissionsResult starts the
     * picker once they are granted.
     */
    @SuppressLint("NewApi")
    protected void pickImage() {
        if (Helpers.hasAllPermissions(this)) {
            CropImage.startPickImageActivity(this);
        } else {
            requestPermissions(AppConstants.REQUIRED_PERMISSIONS, 123);
        }
    }

    /**
     * Decodes the whole image at the URI into a bitmap and returns what Helpers.saveImageAndBase64
     * makes of it. Returns null if the URI cannot be opened, the stream fails or decoding runs out
     * of memory; try-with-resources closes the stream in every case.
     */
    public String saveBitmapFromUri(Uri imageUri){
        try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return Helpers.saveImageAndBase64(getApplicationContext(), bitmap);
        } catch (FileNotFoundException | OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 200: image picked, 203: crop finished
    @SuppressLint("NewApi")
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result; a cancelled pick ends here.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                return;
            }

             final Uri imageUri = CropImage.getPickImageResultUri(this, data);
             // For URIs that need read-storage permission, the URI is parked and code 201 is
             // requested, and onRequestPermissionsResult carries on from there.
             boolean requirePermissions = CropImage.isReadExternalStoragePermissionsRequired(this, imageUri);

             if (requirePermissions) {
                 pendingImageUri = imageUri;
                 requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
             } else {
                 // The hook runs on this thread's looper 100 ms later, after onActivityResult has
                 // returned. A URI whose text contains the package name followed by /raw/ goes to
                 // onImageReady with noCropMode true; any other goes to onImagePicked.
                 new Handler().postDelayed(new Runnable() {
                     public void run() {
                         if (imageUri.toString().contains(getPackageName() + "/raw/"))
                             onImageReady(imageUri, true);
                         else
                             onImagePicked(imageUri);
                     }
                 }, 100);
             }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Cropper result: success passes the cropped URI with noCropMode false. On the
            // cropper's error code the error message is shown, and a missing error or message
            // shows nothing; any other code, such as a cancel, is ignored.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                onImageReady(result.getUri(), false);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                if(error != null && error.getMessage() != null) {
                    showErrorDialog(error.getMessage());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 123 and 2011 both mean the picker permissions; instead of reading grantResults the
        // permissions are checked again. A refusal shows a snackbar whose Retry calls pickImage,
        // which asks again.
        if (requestCode == 2011 || requestCode == 123) {
            if (Helpers.hasAllPermissions(this)) {
                CropImage.startPickImageActivity(this);
            } else {
                requestStoragePermission();
            }
        }
        if (requestCode == 201) {
            // Only the first grant result is checked, since request 201 asks for exactly one
            // permission.
            if (pendingImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onImagePicked(pendingImageUri);
            } else {
                requestStoragePermission();
            }
        }
    }

    /**
     * Long snackbar on the content root; its Retry action reruns pickImage from the start.
     */
    public void requestStoragePermission() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        };

        Snackbar
                .make(findViewById(android.R.id.content), R.string.permission_image_generic, Snackbar.LENGTH_LONG)
                .setAction(R.string.retry, listener)
                .show();
    }

    /**
     * Static so it works with any context; the message is the email string passed in. Back and
     * outside touches cannot cancel it, so the user must press Resend, which asks
     * EmailVerificationPresenter to resend, or Cancel.
     */
    public static void showEmailNotVerifiedDialog(Context context, String email) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.account_not_validated_title);
        builder.setMessage(email)
                .setCancelable(false)
                .setPositiveButton(R.string.resend_email, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new EmailVerificationPresenter(context).resendVerificationEmail();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void openFullScreenImage(View view, String imageUrl){
        openFullScreenImageWithAuth(view, imageUrl, false);
    }

    /**
     * The view must be an ImageView, or the cast throws ClassCastException. The URL and auth flag
     * go to FullScreenImageActivity as extras DATA and AUTH under request code 9, and on Lollipop
     * and later the view animates in as a shared element named transition.
     */
    public void openFullScreenImageWithAuth(View view, String imageUrl, boolean withAuth){
        ((ImageView) view).buildDrawingCache();

        Intent intent = new Intent(this, FullScreenImageActivity.class);
        intent.putExtra("DATA", imageUrl);
        intent.putExtra("AUTH", withAuth);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "transition");
            startActivityForResult(intent, 9, options.toBundle());
        } else {
            startActivityForResult(intent, 9);
        }
    }

    /**
     * Lollipop and later only: the status bar turns transparent and the layout flags let content
     * draw behind it; older versions are left unchanged.
     */
    public void setTransparentStatusBar() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Hook for subclasses, called with a picked image that was not sent to onImageReady; empty by
     * default.
     */
    protected void onImagePicked(Uri imageUri){

    }

    /**
     * Hook for subclasses; noCropMode is true for URIs matched on /raw/ in the picker branch and
     * false after a crop.
     */
    protected void onImageReady(Uri imageUri, boolean noCropMode){

    }

    /**
     * On Lollipop and later the colour multiplies the existing background drawable, keeping its
     * shape; older versions replace the background with a flat colour. The button's enabled state
     * itself is left unchanged.
     */
    public void setButtonEnabled(Button button, boolean enabled) {
        int color = android.support.v4.content.ContextCompat.getColor(this, enabled ? R.color.button_enabled : R.color.button_disabled);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } else {
            button.setBackgroundColor(color);
        }
    }
}
