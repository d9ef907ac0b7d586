/*
 * Lets a profile save report success or an error message back to its screen, which also supplies a
 * Context.
 */
package uk.co.taltevex.android.views.activities.profile;

import android.content.Context;

public interface EditProfileView {
	void onSaveSuccess();

	void showError(String message);

	Context getContext();
}
