/*
 * Connects the activity's annotated fields and close button to the views in its layout. The
 * constructor looks up each required view, failing if one is missing or of the wrong type. It also
 * routes close taps through a debouncing listener to onClose. unbind clears those fields and the
 * listener; a second call throws because the target is already null.
 */
package uk.co.taltevex.android.views.activities.media;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class FullScreenImageActivity_ViewBinding implements Unbinder {
  private FullScreenImageActivity target;

  private View closeView;

  public FullScreenImageActivity_ViewBinding(final FullScreenImageActivity target, View source) {
    this.target = target;

    target.mediaRecyclerView = Utils.findRequiredViewAsType(source, R.id.media_recycler_view, "field 'mediaRecyclerView'", RecyclerView.class);
    target.countTextView = Utils.findRequiredViewAsType(source, R.id.count, "field 'countTextView'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    View view = Utils.findRequiredView(source, R.id.close_image, "method 'onClose'");
    closeView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not run onClose
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    FullScreenImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaRecyclerView = null;
    target.countTextView = null;
    target.layout = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
