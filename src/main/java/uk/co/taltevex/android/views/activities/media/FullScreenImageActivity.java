/*
 * Full-screen, horizontally paged viewer for one or more images. onCreate builds the media list
 * from the launching intent, hands it to MediaAdapter, snaps scrolling to one page at a time and
 * jumps to the requested start index. A "position of total" counter is kept updated as scrolling
 * settles. On Lollipop and later the background fades in to near-black. On finish the activity
 * returns the index the user ended on, or -1 when it is unchanged, to the caller that launched it
 * through start.
 */
package uk.co.taltevex.android.views.activities.media;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.views.BaseActivity;

public class FullScreenImageActivity extends BaseActivity {

    @BindView(R.id.media_recycler_view) protected RecyclerView mediaRecyclerView;
    @BindView(R.id.count) protected TextView countTextView;
    @BindView(R.id.layout) protected RelativeLayout layout;

    /**
     * Index requested by the caller; finish compares the final page against it.
     */
    private int startPosition = 0;
    /**
     * Last index written to the counter, so the text is only reset when the page actually changes.
     */
    private int lastPosition = -1;
    private LinearLayoutManager layoutManager;
    private MediaAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_image);
        ButterKnife.bind(this);

        // Setup recycler view
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mediaRecyclerView.setLayoutManager(layoutManager);

        ArrayList<Media> mediaItems = new ArrayList<>();
        // A DATA string extra takes precedence over MEDIA_ARRAY. With neither extra, the viewer
        // has no items.
        if (getIntent().hasExtra("DATA")){
            // A single image passed as a plain string
            mediaItems.add(new Media(getIntent().getStringExtra("DATA")));
        } else if (getIntent().hasExtra("MEDIA_ARRAY")){
            mediaItems = getIntent().getParcelableArrayListExtra("MEDIA_ARRAY");
        }

        // The adapter has to exist before updateCountText runs, because the counter reads its item
        // count.
        setupMedia(mediaItems);

        startPosition = getIntent().getIntExtra("START_AT_POSITION", 0);
        mediaRecyclerView.scrollToPosition(startPosition);
        mediaRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a fully visible page counts. Mid-swipe this returns -1, which
                // updateCountText ignores.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                updateCountText(position);
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        // Start animation and dynamic UI
        fadeBackground();
        updateCountText(startPosition);
    }

    private void updateCountText(int position) {
        // Example: settling on index 2 of 5 items formats the string with 3 and 5. A repeated
        // index 2, or a -1, is skipped.
        if ((position > -1) && (position != lastPosition)) {
            String countString = String.format(getString(R.string.image_count), position + 1, adapter.getItemCount());
            countTextView.setText(countString);
            lastPosition = position;
        }
    }

    private void fadeBackground() {
        int transparentColor = Color.parseColor("#00000000");
        // ARGB black with alpha 0xDD, roughly 87 percent opaque, so the content behind shows
        // faintly.
        int blackColor = Color.parseColor("#DD000000");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), transparentColor, blackColor);
            colorAnimation.setDuration(500);

            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // Each frame also sets the status bar to the same colour, so it blends with
                    // the fading background.
                    layout.setBackgroundColor((int) animator.getAnimatedValue());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.setStatusBarColor((Integer)animator.getAnimatedValue());
                    }
                }

            });

            colorAnimation.start();
        } else {
            // Before Lollipop the background switches to solid black at once, with no animation.
            layout.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    @OnClick(R.id.close_image)
    protected void onClose() {
        // finishAfterTransition plays the shared-element transition back before closing. Both
        // branches end in the overridden finish below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Uses the first visible page even if it is only partly shown, unlike the counter, which
        // needs a fully visible one.
        int finalPosition = layoutManager.findFirstVisibleItemPosition();

        if (startPosition == finalPosition) {
            // We want -1 to indicate no change in position
            finalPosition = -1;
        }

        intent.putExtra("FINAL_POSITION", finalPosition);
        // The result is RESULT_OK on every exit, including when the user never swiped.
        setResult(RESULT_OK, intent);
        super.finish();
    }


    private void setupMedia(ArrayList<Media> items) {
        // AUTH defaults to false, and start does not set it, so launches through start load
        // without it.
        boolean auth = getIntent().getBooleanExtra("AUTH", false);
        adapter = new MediaAdapter(this, items, auth);
        mediaRecyclerView.setAdapter(adapter);

        // PagerSnapHelper settles each fling on a single page, giving gallery-style swiping.
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mediaRecyclerView);
    }


    /**
     * Launches with request code 9; the caller reads FINAL_POSITION from the result. On Lollipop
     * and later the given view becomes the shared element under the transition name "transition",
     * which the viewer's layout has to match for the animation to run.
     */
    public static void start(Activity activity, View view, ArrayList<Media> media, int startPosition) {
        Intent intent = new Intent(activity, FullScreenImageActivity.class);
        intent.putParcelableArrayListExtra("MEDIA_ARRAY", media);
        intent.putExtra("START_AT_POSITION", startPosition);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivityForResult(intent, 9, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "transition").toBundle());
        } else {
            activity.startActivityForResult(intent, 9);
        }
    }

}
