/*
 * Entry screen that offers login or account creation over a looping background video. The surface
 * callback drives playback: the first time, surfaceCreated loads, sizes and starts the video.
 * After onPause has paused it, surfaceCreated restarts it instead, and wasPlaying tells the two
 * cases apart. A playback error swaps the video surface for a static background image. Both
 * buttons start their screens for a result with request code 51.
 */
package uk.co.taltevex.android.views.activities.admin;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.registration.EmailAndPasswordActivity;
import uk.co.taltevex.android.views.activities.admin.registration.RegistrationActivity;

public class LoginRegisterActivity extends RegistrationActivity implements SurfaceHolder.Callback {

    @BindView(R.id.logo) protected ImageView logo;
    @BindView(R.id.login_button) protected TextView loginButton;
    @BindView(R.id.surface) protected SurfaceView surfaceView;
    @BindView(R.id.background) protected ImageView background;
    private MediaPlayer mediaPlayer;
    /**
     * Set by onPause only when the player was actually playing, and cleared once surfaceCreated
     * restarts it.
     */
    boolean wasPlaying = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.login_register_layout);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mediaPlayer = new MediaPlayer();
        // On a player error the video view is hidden and the still image is shown. Returning false
        // means the player's completion listener is also called.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                background.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.GONE);
                return false;
            }
        });
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        // Playback waits for surfaceCreated, since the player needs a surface to draw into.
        surfaceView.getHolder().addCallback(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        // Releases the player and the surface, and detaches this callback from the holder.
        surfaceView.getHolder().getSurface().release();
        surfaceView.getHolder().removeCallback(this);
    }

    @Override protected void onPause() {
        super.onPause();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            wasPlaying = true;
        }
    }

    @Override protected void applyBrandColor() {
        // The status bar is tinted only below API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Helpers.tintStatusBar(this, R.color.vibeHippo);
        }
    }

    @OnClick(R.id.login_button)
    public void login(View clicked) {
        startActivityForResult(new Intent(this, LoginActivity.class), 51);
    }

    @OnClick(R.id.create_account_button)
    public void createAccount(View clicked) {
        startActivityForResult(new Intent(this, EmailAndPasswordActivity.class), 51);
        // The create-account screen opens with a fade instead of the default transition.
        this.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/2131755048");
        try {
            mediaPlayer.setDisplay(surfaceHolder);
            // Resume a paused background video, otherwise load and start it looping
            if (wasPlaying) {
                // The player keeps its prepared source, so it is only started again. seekTo(0)
                // then makes the video begin from its first frame rather than from where it
                // paused.
                mediaPlayer.start();
                mediaPlayer.seekTo(0);
                wasPlaying = false;
            } else {
                mediaPlayer.setDataSource(this, video);
                mediaPlayer.prepare();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int videoWidth = metrics.widthPixels;
                int videoHeight = metrics.heightPixels;
                // The surface is stretched to the display width; its height is left as the layout
                // sets it.
                ViewGroup.LayoutParams parms = surfaceView.getLayoutParams();
                parms.width = videoWidth;
                surfaceView.setLayoutParams(parms);

                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            background.setVisibility(View.VISIBLE);
        }
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Starts this screen from any Context with a plain intent.
     */
    public static void launch(Context context) {
        Intent launch = new Intent(context, LoginRegisterActivity.class);
        context.startActivity(launch);
    }
}
