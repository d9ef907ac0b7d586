/*
 * Connects UserSearchActivity's fields to views found in a source view and sends clicks on the
 * close view to onCloseClick; unbind reverses this. Each lookup is required and fails, naming the
 * field or method, when its ID is missing. unbind may run only once: a second call throws
 * IllegalStateException because target has already been cleared.
 */
package uk.co.taltevex.android.views.activities.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import uk.co.taltevex.android.R;

public class UserSearchActivity_ViewBinding implements Unbinder {
  private UserSearchActivity target;

  private View closeView;

  public UserSearchActivity_ViewBinding(final UserSearchActivity target, View source) {
    this.target = target;

    View view;
    target.inputEditText = Utils.findRequiredViewAsType(source, R.id.text_input_edit_text, "field 'inputEditText'", EditText.class);
    target.suggestionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.suggestions_list, "field 'suggestionsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    closeView = view;
    // DebouncingOnClickListener drops taps that arrive together, so a quick double tap calls
    // onCloseClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    UserSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputEditText = null;
    target.suggestionsRecyclerView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
