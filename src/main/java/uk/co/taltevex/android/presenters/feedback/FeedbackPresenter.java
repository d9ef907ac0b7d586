/*
 * Sends a feedback category and message to the remote feedback API and reports the outcome to a
 * FeedbackView. submitFeedback delegates to sendFeedback, which builds the request parameters with
 * Helpers. The call runs on the IO scheduler and switches to the main thread, so the view is only
 * touched there. Completion shows a success dialog, and failure shows an error message derived
 * from the throwable.
 */
package uk.co.taltevex.android.presenters.feedback;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import uk.co.taltevex.android.data.repository.cloud.settings.FeedbackService;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.settings.FeedbackView;

public class FeedbackPresenter implements FeedbackSubmitter {

    private final FeedbackView settingsScreen;
    private FeedbackService.FeedbackApi feedbackApi;
    private Disposable disposable;

    public FeedbackPresenter(FeedbackView settingsScreen) {
        this.settingsScreen = settingsScreen;
    }

    @Override
    public void submitFeedback(String category, String message) {
        sendFeedback(category, message);
    }

    public void sendFeedback(String category, String message) {
        // A fresh API client is created on every send.
        feedbackApi = new FeedbackService().getFeedbackApi();
        disposable = feedbackApi.getFeedbackRequest(Helpers.buildCategoryMessageParams(category, message))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        settingsScreen.showSuccessDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        settingsScreen.showError(Helpers.getErrorMessage(settingsScreen.getViewContext(), throwable));
                    }
                });
    }
}
