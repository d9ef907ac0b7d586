/*
 * Contract for sending one feedback message under a category.
 */
package uk.co.taltevex.android.presenters.feedback;

public interface FeedbackSubmitter {
    void submitFeedback(String category, String message);
}
