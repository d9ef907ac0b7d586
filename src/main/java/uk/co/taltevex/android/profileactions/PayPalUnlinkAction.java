/*
 * Removes the PayPal link on the server and keeps the locally stored token in step with the
 * result. unlinkPayPal creates the service, runs unLinkPayPal on the io scheduler and handles
 * results on the main thread. The returned Profile replaces the profile inside the saved
 * VibeToken, which is re-serialised with Gson and saved before host.onPayPalUnlinked runs, so the
 * host already sees the updated token. Failures go to host.showError as a message built by
 * Helpers.getErrorMessage.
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

public class PayPalUnlinkAction implements PayPalUnlinker {
    private ConnectPayPalService.ConnectPayPalServiceApi payPalService;
    private Disposable disposable;
    private PayPalUnlinkView host;

    public PayPalUnlinkAction(PayPalUnlinkView host) {
        this.host = host;
    }

    @Override
    public void unlinkPayPal() {
        payPalService = new ConnectPayPalService().getApi();
        final Gson gson = new Gson();

        // Only the latest subscription is held, so dispose cancels just the most recent unlink
        // call.
        disposable = payPalService
                .unLinkPayPal()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<Profile>() {
                            @Override
                            public void accept(Profile profile) {
                                VibeToken token = Helpers.getToken(host.getContext());
                                token.getData().setProfile(profile);
                                String strToken = gson.toJson(token);
                                Helpers.saveToken(host.getContext(), strToken);
                                host.onPayPalUnlinked();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                host.showError(Helpers.getErrorMessage(host.getContext(), throwable));
                            }
                        }
                );
    }

    @Override
    public void dispose() {
        Helpers.disposeQuietly(disposable);
    }
}
