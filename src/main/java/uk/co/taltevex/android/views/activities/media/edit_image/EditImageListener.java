/*
 * Callbacks the palette uses to hand a tapped sticker or brush color to the editing screen.
 */
package uk.co.taltevex.android.views.activities.media.edit_image;

import uk.co.taltevex.android.data.repository.model.media.StickerData;

interface EditImageListener {
	void onStickerSelected(StickerData sticker);

	void onBrushSelected(BrushColor brushColor);
}
