/*
 * Saves edits to the signed-in user's profile and then reloads it, so the local token reflects
 * what the server now holds. editProfile chains the edit Completable with a fresh getMyProfile
 * Single, so the read starts only after the edit completes, and a failure in either step goes
 * straight to the error handler. On success the returned profile replaces the one in the saved
 * VibeToken. Saved credentials are re-stored under the profile's email when they were loaded, and
 * then the view is told the save succeeded.
 */
package uk.co.taltevex.android.profileactions;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import uk.co.taltevex.android.data.repository.cloud.profile.EditMyProfileService;
import uk.co.taltevex.android.data.repository.cloud.profile.GetMyProfileService;
import uk.co.taltevex.android.data.repository.model.token.VibeToken;
import uk.co.taltevex.android.data.repository.model.user.MyProfile;
import uk.co.taltevex.android.data.repository.model.user.UserCredentials;
import uk.co.taltevex.android.data.repository.model.user.UserProfile;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.profile.EditProfileView;

public class ProfileSaveAction implements ProfileSaver {
    private final EditProfileView view;
    private EditMyProfileService.EditMyProfileApi editService;
    private Disposable disposable;
    private GetMyProfileService.GetMyProfileApi getService;

    public ProfileSaveAction(EditProfileView view) {
        this.view = view;
    }

    private void editProfile(UserProfile userProfile, String email) {
        editService = new EditMyProfileService().getApi();
        Completable putCall = editService.edit(userProfile, Helpers.getUserId(view.getContext()));

        getService = new GetMyProfileService().getApi();
        Single<MyProfile> getMyProfileCall = getService.getMyProfile();

        // Stored credentials are read before the request only when the profile carries a non-empty
        // email; null or an empty string skips the read. A null here also skips the credential
        // update after success.
        final UserCredentials savedCredentials = userProfile.getEmail() != null && !userProfile.getEmail().isEmpty() ? Helpers.getSavedCredentials(view.getContext()) : null;

        disposable = putCall.andThen(getMyProfileCall).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                        new Consumer<MyProfile>() {
                            @Override
                            public void accept(MyProfile myProfile) throws Exception {
                                VibeToken token = Helpers.getToken(view.getContext());

                                // Only the profile inside the token is replaced; the other token
                                // data stays as it was read back.
                                token.getData().setProfile(myProfile.getProfile());
                                String strToken = new Gson().toJson(token);
                                Helpers.saveToken(view.getContext(), strToken);

                                if (savedCredentials != null) {
                                    // The previously saved password is stored again under the
                                    // profile's email, so saved sign-in details follow an email
                                    // change.
                                    Helpers.saveCredentials(view.getContext(), userProfile.getEmail(), savedCredentials.getPassword());
                                }

                                view.onSaveSuccess();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showError(Helpers.getErrorMessage(view.getContext(), throwable));
                            }
                        });
    }

    @Override
    public void dispose() {
        Helpers.disposeQuietly(disposable);
    }

    @Override
    public void saveProfile(UserProfile userProfile, String email) {
        editProfile(userProfile, email);
    }
}
