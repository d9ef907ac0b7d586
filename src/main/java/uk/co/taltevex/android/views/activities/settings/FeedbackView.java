/*
 * Callbacks through which the feedback screen shows results and supplies a Context.
 */
package uk.co.taltevex.android.views.activities.settings;

import android.content.Context;

public interface FeedbackView {

    void showSuccessDialog();

    void showError(String error);

    Context getViewContext();

}
