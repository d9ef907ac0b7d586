/*
 * Callbacks for a screen that shows a message or an error and supplies a Context.
 */
package uk.co.taltevex.android.views.activities.profile;

import android.content.Context;

public interface ProfileMessageView {
	void showMessage(String message);

	Context getContext();

	void showError(String message);
}
