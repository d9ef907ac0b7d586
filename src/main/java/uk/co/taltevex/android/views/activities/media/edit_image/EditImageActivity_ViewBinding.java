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

		target.photoEditorView = butterknife.a.b_2.a(source, R.id.photoEditorView, "field 'photoEditorView'", PhotoEditorView.class);
		target.paletteRecyclerView = butterknife.a.b_2.a(source, R.id.palette_recycler_view, "field 'paletteRecyclerView'", RecyclerView.class);
	}
}
