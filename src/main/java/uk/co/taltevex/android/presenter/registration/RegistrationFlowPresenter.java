/*
 * Registers a new user and then, in the same chain, asks the verifications API to send an SMS to
 * the given mobile number. The view receives the registration data returned by that SMS step. The
 * data from the registration call is kept in a field. If the SMS step fails after registration
 * succeeded, the view still proceeds with that data, its SMS verification cleared. A failure
 * before registration returns shows an error instead. dispose ends the running chain.
 */
package uk.co.taltevex.android.presenter.registration;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import uk.co.taltevex.android.data.repository.cloud.admin.RegistrationService;
import uk.co.taltevex.android.data.repository.cloud.admin.VerificationsService;
import uk.co.taltevex.android.data.repository.model.registration.MobileNumberRequestParams;
import uk.co.taltevex.android.data.repository.model.registration.RegistrationFlowData;
import uk.co.taltevex.android.data.repository.model.registration.UserRegistration;
import uk.co.taltevex.android.data.repository.model.registration.UserRegistrationData;
import uk.co.taltevex.android.data.repository.model.user.User;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.admin.RegistrationView;

public class RegistrationFlowPresenter implements RegistrationFlowActions {

    private final RegistrationView view;
    private Disposable disposable;
    private RegistrationService.RegistrationApi registrationApi;
    /**
     * Set inside the chain once registration returns; the error consumer reads it to tell whether
     * the failure came before or after registration.
     */
    private UserRegistrationData registrationData;

    public RegistrationFlowPresenter(RegistrationView view){
         this.view = view;
    }

    private void registerUser(final RegistrationFlowData data) {
        registrationApi = new RegistrationService().getRegistrationApi();
        final VerificationsService.VerificationsApi smsVerificationsApi = new VerificationsService().getVerificationsApi();
        User userData = data.getUser();

        // The registration result is turned into an Observable so flatMap can chain the SMS call,
        // which is only made after registration succeeds.
        disposable = registrationApi.register(Helpers.buildUserParams(userData, view.getContext()))
                .toObservable()
                .flatMap(new Function<UserRegistration, Observable<UserRegistration>>() {
                    @Override
                    public Observable<UserRegistration> apply(UserRegistration userRegistration) throws Exception {
                        //Request mobile number registration
                        MobileNumberRequestParams mobileNumberRequestParams = new MobileNumberRequestParams(data.getMobileNumber().getFullMobileNumber());
                        // Stored before the SMS request starts, so a failure in the SMS step finds
                        // it non-null.
                        registrationData = userRegistration.getData();

                        return smsVerificationsApi
                                .smsPreparation(userRegistration.getData().getId(), mobileNumberRequestParams)
                                .toObservable();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserRegistration>() {
                    @Override
                    public void accept(UserRegistration userRegistration) throws Exception {
                        // This is the data from the SMS preparation response, not the earlier
                        // registration result.
                        view.onRegistrationComplete(userRegistration.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the user was registered, proceed without sms verification data
                        // Else show the error
                        if(registrationData != null){
                            // The SMS verification is cleared so the view continues without SMS
                            // verification data.
                            registrationData.setSmsVerification(null);
                            view.onRegistrationComplete(registrationData);
                        } else {
                            Log.e("RegistrationPresenter", throwable.toString());
                            view.showError(Helpers.getErrorMessage(view.getContext(),throwable));
                        }
                    }
                });
    }


    @Override
    public void submitRegistration(RegistrationFlowData data) {
        registerUser(data);
    }

    @Override
    public void dispose() {
        // Only the latest chain's subscription is held, and it is handed to
        // Helpers.disposeQuietly.
        Helpers.disposeQuietly(disposable);
    }



}
