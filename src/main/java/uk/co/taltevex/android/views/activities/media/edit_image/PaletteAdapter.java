/*
 * Feeds one horizontal list that shows the fixed brush colors first, followed by any stickers
 * added later. A row's kind follows from its position alone: positions below the color count are
 * colors, and the rest are stickers offset by that count. Both kinds inflate the same item layout.
 * Clicks are forwarded to the listener with the model at the row's current adapter position. The
 * color list is shared with the listener, which updates its selected flags.
 */
package uk.co.taltevex.android.views.activities.media.edit_image;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.media.StickerData;

public class PaletteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Stored as ordinals in the int view type and turned back into the enum by indexing values().
	 * Reordering the constants changes those ints.
	 */
	private enum ViewType {
		PaintBrushColor,
		Sticker
	}

	private EditImageListener listener;
	private ArrayList<BrushColor> brushColors = new ArrayList<>();
	private ArrayList<StickerData> stickers = new ArrayList<>();

	public PaletteAdapter(EditImageListener listener) {
		this.listener = listener;
		// Six colors, in this display order. Their count is the offset applied to every sticker
		// position.
		brushColors.add(new BrushColor(R.color.vibeTiger));
		brushColors.add(new BrushColor(R.color.vibeDuckling));
		brushColors.add(new BrushColor(R.color.vibeIguana));
		brushColors.add(new BrushColor(R.color.vibeBlueBird));
		brushColors.add(new BrushColor(R.color.black));
		brushColors.add(new BrushColor(R.color.white));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewType type = ViewType.values()[viewType];
		View toReturn = LayoutInflater.from(parent.getContext()).inflate(R.layout.paint_brush_item, parent, false);

		switch (type) {

			case PaintBrushColor:
				final ColorViewHolder holder = new ColorViewHolder(toReturn);
				toReturn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read at click time rather than at creation, so a
						// recycled holder reports the row it currently shows.
						listener.onBrushSelected(brushColors.get(holder.getAdapterPosition()));
					}
				});

				return holder;

			case Sticker:
				final StickerViewHolder stickerViewHolder = new StickerViewHolder(toReturn);
				toReturn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sticker index = adapter position − color count. For example, with 6
						// colors, position 8 maps to sticker 2.
						listener.onStickerSelected(stickers.get(stickerViewHolder.getAdapterPosition() - brushColors.size()));
					}
				});

				return stickerViewHolder;

		}

		// Only reached for a view type that is neither enum constant.
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewType type = ViewType.values()[holder.getItemViewType()];

		switch (type) {
			case PaintBrushColor:
				ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
				BrushColor brushColor = brushColors.get(position);
				colorViewHolder.bind(brushColor);
				colorViewHolder.setMarginForPosition(holder.getAdapterPosition());
				break;

			case Sticker:
				StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
				// The same offset as in the sticker click handler. Position 6 is sticker 0.
				StickerData brush = stickers.get(stickerViewHolder.getAdapterPosition() - brushColors.size());
				stickerViewHolder.bind(brush);
				// First sticker means the sticker index is 0, and end means the last row of the
				// whole list. For example, with 6 colors and 3 stickers, position 6 shows the
				// divider and position 8 gets the trailing margin.
				stickerViewHolder.updateLayout(stickerViewHolder.getAdapterPosition() - brushColors.size() == 0, stickerViewHolder.getAdapterPosition() == getItemCount() - 1);
				break;
			default:
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position < brushColors.size()) {
			return ViewType.PaintBrushColor.ordinal();
		} else {
			return ViewType.Sticker.ordinal();
		}
	}

	/**
	 * Returns the live list rather than a copy, so the activity's changes to selected flags are
	 * what bind reads later.
	 */
	public ArrayList<BrushColor> getColors() {
		return brushColors;
	}

	@Override
	public int getItemCount() {
		return brushColors.size() + stickers.size();
	}

	/**
	 * New stickers are appended after any already present, and their rows are reported as inserted.
	 */
	public void addStickers(final ArrayList<StickerData> stickers) {
		// Taken before the append, so it is the adapter position of the first new sticker.
		int firstNew = getItemCount();
		this.stickers.addAll(stickers);
		notifyItemRangeInserted(firstNew, stickers.size());
	}
}
