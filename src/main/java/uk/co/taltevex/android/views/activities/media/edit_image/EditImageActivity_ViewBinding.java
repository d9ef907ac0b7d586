/*
 * Assigns the activity's two view fields from the inflated layout, and throws if either id is
 * missing or has the wrong type. unbind clears the fields and the target reference, so a second
 * call throws IllegalStateException.
 */
package uk.co.taltevex.android.views.activities.media.edit_image;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import uk.co.taltevex.android.R;

public class EditImageActivity_ViewBinding implements Unbinder {
	private EditImageActivity target;

	public EditImageActivity_ViewBinding(EditImageActivity target, View source) {
		this.target = target;

		target.photoEditorView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.photoEditorView, "field 'photoEditorView'", PhotoEditorView.class);
		target.paletteRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.palette_recycler_view, "field 'paletteRecyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		EditImageActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.photoEditorView = null;
		target.paletteRecyclerView = null;
	}
}
