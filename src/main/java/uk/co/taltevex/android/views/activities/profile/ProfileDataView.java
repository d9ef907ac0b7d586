/*
 * Callbacks for a screen that shows a loaded Profile or an error message and supplies a Context.
 */
package uk.co.taltevex.android.views.activities.profile;

import android.content.Context;

import uk.co.taltevex.android.data.repository.model.profile.Profile;

public interface ProfileDataView {
	void showProfile(Profile profile);

	void showError(String error);

	Context getContext();
}
