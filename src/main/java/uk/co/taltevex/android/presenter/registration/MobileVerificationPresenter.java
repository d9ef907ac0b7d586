/*
 * Runs both mobile verification calls for a registration against the verifications API, doing the
 * network work on a new thread and delivering results on the Android main thread. Sending the SMS
 * passes the registration data returned by the server to the view. Verifying a code saves the
 * returned data on a 200, prompts on a 403 and otherwise shows the API's error message. Failures
 * of the call itself become a message through Helpers and are shown with showError. Each method
 * keeps its own subscription in a separate field, and each new call replaces that method's field.
 */
package uk.co.taltevex.android.presenter.registration;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

import uk.co.taltevex.android.data.repository.cloud.admin.VerificationsService;
import uk.co.taltevex.android.data.repository.model.registration.MobileNumberRequestParams;
import uk.co.taltevex.android.data.repository.model.registration.UserRegistration;
import uk.co.taltevex.android.data.repository.model.registration.UserRegistrationData;
import uk.co.taltevex.android.data.repository.model.registration.VerifyMobileData;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.registration.MobileVerificationView;

public class MobileVerificationPresenter implements MobileVerificationActions {
    private MobileVerificationView view;
    /**
     * Holds the subscription of the most recent verifyMobileNumber call; each call overwrites it.
     */
    private Disposable verifyDisposable;
    private Disposable smsDisposable;
    private Gson gson;

    public MobileVerificationPresenter(MobileVerificationView view){
        this.view = view;
    }

    @Override
    public void sendMobileVerificationSms(UserRegistrationData registrationData, String mobileNumber) {
        gson = new Gson();

        // The request body carries only the number; the registration is identified by its id in
        // the call path.
        MobileNumberRequestParams mobileNumberRequestParams = new MobileNumberRequestParams(mobileNumber);

        smsDisposable = new VerificationsService().getVerificationsApi()
                .smsPreparation(registrationData.getId(), mobileNumberRequestParams)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserRegistration>() {
                    @Override
                    public void accept(UserRegistration userRegistration) throws Exception {
                        // The view gets the data from this response, not the registrationData
                        // passed in.
                        view.displayUserData(userRegistration.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only failures of the call itself land here; this request has no
                        // status-code branching.
                        view.showError(Helpers.getErrorMessage(view.getContext(),throwable));
                    }
                });
    }

    @Override
    public void verifyMobileNumber(UserRegistrationData data, String mobileCode) {
        gson = new Gson();

        VerifyMobileData verifyMobileData = new VerifyMobileData(mobileCode);
        // Unlike the SMS call, this result is wrapped in a Retrofit Response, so HTTP error codes
        // reach the success consumer instead of the error consumer.
        verifyDisposable = new VerificationsService().getVerificationsApi()
                .verifyMobileNumber(data.getId(), verifyMobileData)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<UserRegistration>>() {
                    @Override
                    public void accept(Response<UserRegistration> userRegitrationResponse) throws Exception {
                        UserRegistration result = userRegitrationResponse.body();
                        // A 200 with a null body does not count as success and falls through;
                        // Retrofit gives no error body for a 2xx, so such a response reaches no
                        // view callback at all.
                        if(userRegitrationResponse.code() == 200 && result != null){
                            view.saveUserData(result.getData());
                        } else if (userRegitrationResponse.code() == 403){
                            // A 403 is not shown as an error dialog. The view marks the code
                            // as incorrect instead.
                            view.showErrorPrompt();
                        } else if (userRegitrationResponse.errorBody() != null) {
                            // Any status other than 200 or 403 that has an error body, for example
                            // a 400 or 500, is reported here.
                            String errMessage = Helpers.getApiErrorMessage(view.getContext(), userRegitrationResponse.errorBody());
                            Log.e("MobileVerificationPres", "ERROR  " + errMessage);
                            view.showError(errMessage);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(Helpers.getErrorMessage(view.getContext(),throwable));
                    }
                });
    }


}
