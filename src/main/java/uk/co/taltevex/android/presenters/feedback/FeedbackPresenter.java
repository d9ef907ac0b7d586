package uk.co.taltevex.android.presenters.feedback;

import io.reactivex.b.c_2;
import io.reactivex.c.d;

import uk.co.taltevex.android.data.repository.cloud.settings.FeedbackService;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.settings.FeedbackView;

/**
 * Sends feedback and reports the outcome to FeedbackView: a success dialog on completion, or an
 * error message on failure.
 */
public class FeedbackPresenter implements FeedbackSubmitter {

    private final FeedbackView settingsScreen;
    private FeedbackService.FeedbackApi feedbackApi;
    private c_2 disposable;

    public FeedbackPresenter(FeedbackView settingsScreen) {
        this.settingsScreen = settingsScreen;
    }

    @Override
    public void submitFeedback(String category, String message) {
        sendFeedback(category, message);
    }

    /**
     * A fresh FeedbackApi is obtained on every call, and disposable keeps only the latest request.
     */
    public void sendFeedback(String category, String message) {
        feedbackApi = new FeedbackService().getFeedbackApi();
        disposable = feedbackApi.getFeedbackRequest(Helpers.buildCategoryMessageParams(category, message))
                .b(io.reactivex.g.a_2.a())
                .a(io.reactivex.a.b.a_2.a())
                .a(new io.reactivex.c.a_2() {
                    @Override
                    public void a() throws Exception {
                        settingsScreen.showSuccessDialog();
                    }
                }, new d<Throwable>() {
                    @Override
                    public void a(Throwable throwable) throws Exception {
                        // The text is built from the view's own context when the failure arrives.
                        settingsScreen.showError(Helpers.getErrorMessage(settingsScreen.getViewContext(), throwable));
                    }
                });
    }
}
