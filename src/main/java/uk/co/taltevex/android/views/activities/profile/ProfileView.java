package uk.co.taltevex.android.views.activities.profile;

import android.content.Context;

/**
 * Callbacks of a report or block screen: success hides progress, failure shows a message.
 */
public interface ProfileView {
	void hideProgress();

	void showMessage(String message);

	Context getViewContext();
}
