package uk.co.taltevex.android.presenter.splash;

/**
 * What the splash screen asks of its presenter.
 */
public interface ProgressView {
    void loadChatGroups();

    void disposeAll();

    void onFinished();
}
