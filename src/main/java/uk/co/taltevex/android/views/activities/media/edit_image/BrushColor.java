/*
 * Holds one palette color resource id and whether it is the chosen brush. The flag starts false
 * and is flipped only through setSelected.
 */
package uk.co.taltevex.android.views.activities.media.edit_image;

public class BrushColor {

	private int colorRes;
	private boolean selected = false;

	public BrushColor(final int colorRes) {
		this.colorRes = colorRes;
	}

	public int getColorRes() {
		return colorRes;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}
}
