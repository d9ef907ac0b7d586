/*
 * A loading overlay that inflates generic_loading into itself, takes an optional label and its
 * starting visibility from XML attributes, and blocks touches while it is shown. show and hide
 * only toggle visibility. animateToDone fades the progress spinner out while a done icon fades in
 * over 1.5 s, then calls the given listener.
 */
package uk.co.taltevex.android.views.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import uk.co.taltevex.android.R;

public class LoadingView extends LinearLayout {

    public interface OnDoneListener {
        void onDone();
    }

    private ProgressBar progressBar;
    private ImageView doneIcon;

    @SuppressLint("ClickableViewAccessibility")
    public LoadingView(Context context, AttributeSet attrs){
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(false);

        // Indices 0 and 1 refer to positions in the R.styleable.LoadingView array: 1 is the label
        // and 0 is the start-visible flag, which defaults to false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0);
        String labelText = a.getString(1);
        boolean startVisible = a.getBoolean(0, false);
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.generic_loading, this, true);

        // Depends on the structure of generic_loading: its first child is the background layout,
        // whose first child holds the message TextView at index 1, so changing that layout breaks
        // these casts.
        LinearLayout background = (LinearLayout) getChildAt(0);
        LinearLayout view = (LinearLayout) background.getChildAt(0);
        TextView loadMessage = (TextView) view.getChildAt(1);
        if (labelText != null){
            loadMessage.setText(labelText);
        }

        // The view stays hidden unless the XML flag is true.
        if (!startVisible)
            this.setVisibility(View.GONE);

        // Swallow touches so the views underneath can't be used while loading
        background.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        progressBar = view.findViewById(R.id.progress);
        doneIcon = view.findViewById(R.id.done);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void animateToDone(final OnDoneListener listener){
        // The icon is made transparent before it becomes visible, so it fades in instead of
        // flashing, while the spinner fades out over the same 1500 ms.
        doneIcon.setAlpha(0f);
        doneIcon.setVisibility(View.VISIBLE);
        doneIcon.animate()
                .alpha(1f)
                .setDuration(1500)
                .setListener(null);

        progressBar.animate()
                .alpha(0f)
                .setDuration(1500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBar.setVisibility(View.GONE);
                        listener.onDone();
                    }
                });
    }
}
