/*
 * Binds one brush color row of the palette: bind paints the circle with the color and places an
 * already selected row at once. show and hide play the select and unselect animations when the
 * selection changes. show moves the circle and fades in the dot under it, and hide plays the same
 * move in reverse and fades the dot out. The margin is read once from resources so rows can be
 * spaced by position.
 */
package uk.co.taltevex.android.views.activities.media.edit_image;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import uk.co.taltevex.android.R;

class ColorViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Pixel size of activity_vertical_margin, used as the leading margin of the first row only.
	 */
	private final int margin;
	private ImageView circle;
	private ImageView selectedDot;
	private FrameLayout container;

	ColorViewHolder(View v) {
		super(v);
		selectedDot = (ImageView) v.findViewById(R.id.selected_dot);
		circle = (ImageView) v.findViewById(R.id.circle);
		container = (FrameLayout) v.findViewById(R.id.container);
		margin = v.getContext().getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);

	}

	/**
	 * Recolors the circle's existing background in place instead of replacing it, so the shape
	 * from the layout is kept.
	 */
	void bind(BrushColor brushColor) {
		Drawable background = circle.getBackground();
		int color = android.support.v4.content.ContextCompat.getColor(itemView.getContext(), brushColor.getColorRes());


		// Each drawable type exposes its color differently, so the branch picks the matching
		// setter. A background of any other type is left unchanged.
		if (background instanceof ShapeDrawable) {
			((ShapeDrawable) background).getPaint().setColor(color);
		} else if (background instanceof GradientDrawable) {
			((GradientDrawable) background).setColor(color);

			// White would vanish on a light background, so only white gets a 2 px outline. Every
			// other color resets the width to 0, so a recycled view that last showed white loses
			// its outline.
			if (brushColor.getColorRes() == R.color.white) {
				((GradientDrawable) background).setStroke(2, android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.vibeElephant_100));
			} else {
				((GradientDrawable) background).setStroke(0, android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.vibeElephant_100));
			}
		} else if (background instanceof ColorDrawable) {
			((ColorDrawable) background).setColor(color);
		}

		// A duration of 10 ms puts an already selected row into its moved state almost at once
		// when it is bound.
		if (brushColor.isSelected()) {
			animateDot(false);
		}
	}

	void show() {
		animateDot(true);
	}

	/**
	 * The 200 ms path is for a tap and the 10 ms path is for binding. Both end with the dot fully
	 * visible and the circle shifted.
	 */
	private void animateDot(boolean animate) {
		int duration = animate ? 200 : 10;

		selectedDot.setAlpha(0.0f);
		selectedDot.setVisibility(View.VISIBLE);
		selectedDot.animate().alpha(1.0f).setDuration(duration);

		// The offset is circle.getTop() - 75 px. For example, a top of 100 moves the circle 25 px
		// down, and a top of 50 moves it 25 px up. setFillAfter keeps the circle at that end
		// position after the animation finishes.
		float yTranslation = circle.getTop();

		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, yTranslation - 75.0f);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);

		circle.startAnimation(animation);
	}

	/**
	 * Starts from the same offset that animateDot ends at, so the circle slides back to 0. The dot
	 * only fades to alpha 0; its visibility stays VISIBLE.
	 */
	void hide() {
		selectedDot.setAlpha(1.0f);
		selectedDot.animate().alpha(0.0f).setDuration(200);

		float yTranslation = circle.getTop();

		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, yTranslation - 75.0f, 0.0f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);

		circle.startAnimation(animation);
	}

	/**
	 * The first row gets activity_vertical_margin as its left margin. Every other row gets a left
	 * margin equal to its current end margin. The top margin is always set to 0.
	 */
	void setMarginForPosition(final int adapterPosition) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();

		if (adapterPosition == 0) {
			params.setMargins(margin, 0, params.getMarginEnd(), params.bottomMargin);
		} else {
			params.setMargins(params.getMarginEnd(), 0, params.getMarginEnd(), params.bottomMargin);
		}
	}
}
