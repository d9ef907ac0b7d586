/*
 * Links a PayPal account by sending the given code to the server and, on success, folds the
 * returned Profile into the locally stored token. linkPayPal builds a new service and subscription
 * on each call, doing the network work on the io scheduler and handling results on the main
 * thread. The success path reads the saved VibeToken, replaces its profile, re-serialises it with
 * Gson and saves it, then shows the verified account's email. dispose cancels the outstanding
 * request when the view goes away.
 */
package uk.co.taltevex.android.profileactions;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import uk.co.taltevex.android.data.repository.cloud.profile.ConnectPayPalService;
import uk.co.taltevex.android.data.repository.model.profile.Profile;
import uk.co.taltevex.android.data.repository.model.token.VibeToken;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.profile.ProfileMessageView;

public class PayPalLinkAction implements PayPalLinker {
    private ConnectPayPalService.ConnectPayPalServiceApi payPalService;
    private Disposable disposable;

    private ProfileMessageView view;

    public PayPalLinkAction(ProfileMessageView view) {
        this.view = view;
    }

    @Override
    public void linkPayPal(String code) {
        payPalService = new ConnectPayPalService().getApi();
        final Gson gson = new Gson();

        disposable = payPalService.linkPayPal(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Profile>() {
                    @Override
                    public void accept(Profile profile) throws Exception {
                        // The token is read at callback time rather than captured earlier, so the
                        // new profile is written into whatever token is saved at that moment.
                        VibeToken vibeToken = Helpers.getToken(view.getContext());
                        vibeToken.getData().setProfile(profile);

                        String token = gson.toJson(vibeToken);
                        Helpers.saveToken(view.getContext(), token);
                        view.showMessage(vibeToken.getData().getProfile().getPrivate().getVerifiedPayPalAccount().getEmail());
                    }
                }, new Consumer<Throwable>() {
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
}
