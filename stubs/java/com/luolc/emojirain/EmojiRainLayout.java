// Stand-in for EmojiRain's EmojiRainLayout (the library is not served here): drops the added emoji images from the top for a few seconds.
package com.luolc.emojirain;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EmojiRainLayout extends FrameLayout {

    /**
     * The run length is fixed here, and no attributes are read from XML. The library lets the
     * duration and the other values be set, and it can also stop dropping.
     */
    private static final int DURATION = 8000;
    private static final int DROP_DURATION = 2400;

    private final List<Drawable> emojis = new ArrayList<>();
    private final Random random = new Random();
    private int per = 6;
    private int dropFrequency = 500;
    private int emojiSize;
    private long startTime;

    private final Runnable dropper = new Runnable() {
        @Override
        public void run() {
            if (SystemClock.uptimeMillis() - startTime > DURATION) {
                return;
            }
            for (int i = 0; i < per; i++) {
                dropOne();
            }
            postDelayed(this, dropFrequency);
        }
    };

    public EmojiRainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        emojiSize = (int) (36 * getResources().getDisplayMetrics().density);
    }

    public void addEmoji(int resId) {
        addEmoji(getContext().getDrawable(resId));
    }

    public void addEmoji(Drawable emoji) {
        if (emoji != null) {
            emojis.add(emoji);
        }
    }

    /** How many emojis fall at each drop. */
    public void setPer(int per) {
        this.per = per;
    }

    /** Milliseconds between drops. */
    public void setDropFrequency(int dropFrequency) {
        this.dropFrequency = dropFrequency;
    }

    /**
     * Drops emojis for eight seconds; each falls from above the top to below the bottom edge.
     */
    public void startDropping() {
        removeCallbacks(dropper);
        startTime = SystemClock.uptimeMillis();
        post(dropper);
    }

    private void dropOne() {
        if (emojis.isEmpty() || getWidth() == 0) {
            return;
        }
        Drawable emoji = emojis.get(random.nextInt(emojis.size()));
        Drawable.ConstantState state = emoji.getConstantState();
        final ImageView view = new ImageView(getContext());
        view.setImageDrawable(state != null ? state.newDrawable(getResources()) : emoji);
        addView(view, new LayoutParams(emojiSize, emojiSize));
        view.setTranslationX(random.nextInt(Math.max(1, getWidth() - emojiSize)));
        view.setTranslationY(-emojiSize);
        view.setRotation(random.nextInt(60) - 30);
        view.animate()
                .translationY(getHeight())
                .rotationBy(random.nextInt(180) - 90)
                .setDuration(DROP_DURATION / 2 + random.nextInt(DROP_DURATION))
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(view);
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(dropper);
        super.onDetachedFromWindow();
    }
}
