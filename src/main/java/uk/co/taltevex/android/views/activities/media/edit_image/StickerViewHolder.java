/*
 * Binds one sticker row: it clears the color circle's background and loads the sticker image from
 * its URL into that circle. The adapter calls updateLayout with the row's place. A divider shows
 * only before the first sticker, and the extra trailing margin goes only on the last row of the
 * list.
 */
package uk.co.taltevex.android.views.activities.media.edit_image;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.media.StickerData;
import uk.co.taltevex.android.utils.PicassoProvider;

class StickerViewHolder extends RecyclerView.ViewHolder {
	private View divider;
	private int margin;
	private FrameLayout container;

	StickerViewHolder(View v) {
		super(v);
		divider = v.findViewById(R.id.divider);
		container = (FrameLayout) v.findViewById(R.id.container);
		margin = v.getContext().getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
	}

	void bind(StickerData sticker) {
		// Looked up on each bind rather than cached, and the background is cleared so the color
		// circle shape from the shared layout does not show behind the sticker.
		ImageView circle = (ImageView) itemView.findViewById(R.id.circle);
		circle.setBackground(null);
		// fit() scales the image to the view's measured size, and centerInside() keeps the whole
		// sticker visible without cropping.
		PicassoProvider.getInstance(itemView.getContext()).load(sticker.getUrl())
				.fit()
				.centerInside()
				.into(circle);


	}

	/**
	 * The start margin is never changed here. The last row uses activity_vertical_margin as its
	 * right margin, and every other row mirrors its start margin on the right. The top margin is
	 * always 0.
	 */
	void updateLayout(boolean before, boolean end) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
		if (end) {
			params.setMargins(params.getMarginStart(), 0, margin, params.bottomMargin);
		} else {
			params.setMargins(params.getMarginStart(), 0, params.getMarginStart(), params.bottomMargin);
		}

		// The divider marks the boundary between the last color and the first sticker.
		divider.setVisibility(before ? View.VISIBLE : View.GONE);
	}
}
