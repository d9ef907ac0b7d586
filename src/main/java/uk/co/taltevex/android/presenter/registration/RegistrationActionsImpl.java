/*
 * Implements the two registration steps that end in a signed-in user. promoteToUser clears stored
 * cookies and posts the accepted terms for the registration id. On success it stores the returned
 * token, resets the notification count and records the user id, then branches on whether the token
 * carries a claim role. updateProfile chains a profile edit with a fresh login, so a new token is
 * requested only after the edit completes. It then always clears the saved registration flow and
 * tells the view the step is over, even when it failed. Both requests run on the IO scheduler and
 * report on the main thread.
 */
package uk.co.taltevex.android.presenter.registration;

import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import retrofit2.Response;

import uk.co.taltevex.android.data.repository.local.RegistrationFlowStore;
import uk.co.taltevex.android.data.repository.cloud.admin.RegistrationService;
import uk.co.taltevex.android.data.repository.cloud.profile.EditMyProfileService;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.TokenRequestService;
import uk.co.taltevex.android.data.repository.model.registration.UserRegistrationData;
import uk.co.taltevex.android.data.repository.model.token.VibeToken;
import uk.co.taltevex.android.data.repository.model.user.UserProfile;
import uk.co.taltevex.android.presenter.splash.AdminLoginPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;

public class RegistrationActionsImpl implements RegistrationActions{

    /**
     * These API handles are rebuilt on every call and kept in fields only as the latest instances.
     */
    private RegistrationService.RegistrationApi registrationApi;
    private EditMyProfileService.EditMyProfileApi profileApi;
    private TokenRequestService.TokenApi tokenApi;
    private final RegistrationView view;
    private Disposable registrationDisposable;
    private Disposable profileDisposable;

    public RegistrationActionsImpl(RegistrationView view){
        this.view = view;
    }

    @Override
    public void promoteToUser(UserRegistrationData data, boolean subscribeToEmails){
        // The shared cookie jar is emptied before promotion, so the request goes out without
        // previously saved cookies; the cast throws ClassCastException if the jar is not a
        // PersistentCookieJar.
        registrationApi = new RegistrationService().getRegistrationApi();
        ((PersistentCookieJar) OKHTTPClient.getCookieJar()).clear();
        registrationDisposable = registrationApi
                .promoteToUser(data.getId(), buildTermsParams(subscribeToEmails))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<VibeToken>>() {
                    @Override
                    public void accept(Response<VibeToken> tokenResponse) throws Exception {
                        Gson gson = new Gson();
                        VibeToken data = tokenResponse.body();

                        // Only 200, 201 or 202 with a non-null body counts as success; for
                        // example, a 204 or a 200 with an empty body takes the error branch.
                        if (data != null && (tokenResponse.code() == 200 || tokenResponse.code() == 201 || tokenResponse.code() == 202)) {
                            // The token is stored twice: TokenManager reads it from the whole
                            // response, and the body serialized as JSON is saved through Helpers.
                            String vibeToken = gson.toJson(tokenResponse.body());
                            TokenManager.storeTokenFromResponse(tokenResponse, view.getContext());
                            Helpers.saveToken(view.getContext(), vibeToken);
                            Helpers.setNotificationCount(view.getContext(), 0);
                            // The user id is read through the token's nested profile data, so
                            // every level of that chain must be present in a successful response.
                            AdminLoginPresenter.setUserId(data.getData().getProfile().getPublic().getUserId());
                            // Without a claim role, the view continues the registration flow; with
                            // one, the saved flow is cleared first and the user goes straight
                            // home.
                            if (!Helpers.hasClaimRole(data)) {
                                Log.d("RegistrationPresenter", "Promotion to user complete");
                                view.onPromotionComplete();
                            } else {
                                new RegistrationFlowStore(view.getContext()).clearRegistrationFlow();
                                view.goToHome();
                            }
                        } else {
                            String errMessage = Helpers.getApiErrorMessage(view.getContext(), tokenResponse.errorBody());
                            Log.e("RegistrationPresenter", "ERROR  " + errMessage);
                            view.showError(errMessage);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                    }
                });
    }

    @Override
    public void updateProfile(final UserProfile userProfile, final String email, final String password){
        // The user id comes from locally stored data, not from the profile being sent.
        final String userId = Helpers.getUserId(view.getContext());
        profileApi = new EditMyProfileService().getApi();
        Completable editMobile = profileApi.edit(userProfile, userId);
        tokenApi = new TokenRequestService().getTokenRequestAPI();
        // andThen subscribes to the token request only after the edit Completable finishes; if the
        // edit fails, no token is requested and the error consumer runs instead.
        profileDisposable =  editMobile.andThen(tokenApi.getTokenRequest(Helpers.buildLoginParams(email, password, view.getContext())))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<VibeToken>>() {
                    @Override
                    public void accept(Response<VibeToken> tokenResponse) throws Exception {
                        final Gson gson = new Gson();
                        // The body is stored as the new token only for a successful response
                        // that has a body.
                        if (tokenResponse.isSuccessful() && tokenResponse.body() != null) {
                            String vibeToken = gson.toJson(tokenResponse.body());
                            TokenManager.storeTokenFromResponse(tokenResponse, view.getContext());
                            Helpers.saveToken(view.getContext(), vibeToken);
                        } else {
                            view.showError(Helpers.getApiErrorMessage(view.getContext(), tokenResponse.errorBody()));
                        }

                        // The flow is cleared and onProfileUpdated is called after both branches,
                        // so a rejected token request shows an error and still ends the step.
                        new RegistrationFlowStore(view.getContext()).clearRegistrationFlow();

                        view.onProfileUpdated();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed edit or request ends the step the same way as success: the flow
                        // is cleared and onProfileUpdated follows the error.
                        new RegistrationFlowStore(view.getContext()).clearRegistrationFlow();

                        view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                        view.onProfileUpdated();
                    }
                });
    }

    /**
     * Builds the agreement fields sent with promotion; for true this gives
     * termsAndConditions=latest, privacyPolicy=latest and subscribeToEmails=true.
     */
    private HashMap<String, String> buildTermsParams(boolean subscribeToEmails) {
        HashMap<String, String> agreementsParams = new HashMap<>();
        agreementsParams.put("termsAndConditions", "latest");
        agreementsParams.put("privacyPolicy", "latest");
        agreementsParams.put("subscribeToEmails", String.valueOf(subscribeToEmails));
        return agreementsParams;
    }

}
