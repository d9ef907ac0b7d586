/*
 * Collects a feedback topic from a spinner and a message from a text field, checks both, and
 * passes them to a FeedbackPresenter, which reports back through the FeedbackView methods this
 * class implements. onCreate binds the views and sets up validation before it attaches the send
 * listener, because the listener reads the fields those two calls fill. A tap reaches the
 * presenter only when updateConnectivity returns true, the message matches the length pattern and
 * a spinner entry other than the first is chosen. On success a dialog that cannot be cancelled is
 * shown, and its OK button closes the screen.
 */
package uk.co.taltevex.android.views.activities.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;

import java.util.regex.Pattern;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.presenters.feedback.FeedbackPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;

public class FeedbackActivity extends BaseActivity implements FeedbackView {

    FeedbackPresenter presenter;

    private Spinner topicSpinner;
    private EditText messageInput;
    private TextView topicError;
    private Button sendButton;

    private AwesomeValidation validation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        setupToolbar("Send Feedback");

        bindViews();
        setupValidation();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When updateConnectivity returns false, no validation runs and only the
                // no-internet dialog is shown.
                if(updateConnectivity()){
                    final String topic = topicSpinner.getSelectedItem().toString();
                    // Clears the topic error and the earlier under-label messages before
                    // validating again, so errors from a previous tap do not linger.
                    hideTopicError();

                    // validate() runs on every tap, even when the placeholder topic is selected,
                    // so the message error and the topic error can both appear at once.
                    boolean isValid = validation.validate();
                    if(isValid && topicSpinner.getSelectedItemPosition() != 0) {
                        presenter.submitFeedback(topic, messageInput.getText().toString().trim());
                    }else{
                        // The first spinner entry is a placeholder, not a real topic
                        if(topicSpinner.getSelectedItemPosition() == 0){
                            // The topic error fades in rather than appearing abruptly.
                            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
                            topicError.startAnimation(animation);
                            topicError.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    showErrorDialog(getString(R.string.no_internet_error_message));
                }
            }
        });

        presenter = new FeedbackPresenter(this);
    }

    @Override
    protected void applyBrandColor() {
        Helpers.tintStatusBar(this, R.color.vibeShark);
    }

    private void bindViews(){
        topicSpinner = findViewById(R.id.settings_feedback_spinner);
        messageInput = findViewById(R.id.settings_feedback_editText);
        sendButton = findViewById(R.id.settings_feedback_button);
    }

    private void setupValidation(){
        validation = new AwesomeValidation(ValidationStyle.UNDERLABEL);
        validation.setContext(this);

        // DOTALL lets '.' match newlines, so a multi-line message is counted as a whole: 1 to 512
        // characters pass, while an empty or 513-character message fails.
        validation.addValidation(messageInput, Pattern.compile("^.{1,512}$", Pattern.DOTALL), getString(R.string.settings_feedback_message_validation_error_message));

        // topicError is looked up here rather than in bindViews, and it must be set before the
        // first tap calls hideTopicError.
        topicError = findViewById(R.id.feedbackTopicError);
    }

    private void hideTopicError(){
        topicError.setVisibility(View.GONE);
        // clear() removes the messages that the previous validate() call placed under the field.
        validation.clear();
    }

    @Override
    public void showSuccessDialog(){
        // The keyboard is hidden so that it does not cover the dialog.
        hideKeyboard();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setTitle(R.string.settings_feedback_dialog_success_title);
        // setCancelable(false) stops back or an outside tap from dismissing the dialog, so OK,
        // which finishes the activity, is the only way out.
        builder.setMessage(R.string.settings_feedback_dialog_success_content)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        android.support.v7.app.AlertDialog d = builder.create();
        d.show();
    }

    @Override
    public void showError(String error) {
        showErrorDialog(error);
    }

    @Override
    public Context getViewContext() {
        // Hands the presenter the application context instead of the activity.
        return getApplicationContext();
    }
}
