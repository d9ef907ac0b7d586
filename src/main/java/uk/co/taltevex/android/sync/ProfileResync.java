/*
 * Fetches the current user's profile on an IO thread and, on the main thread, writes it into the
 * stored token. It reads the token, replaces only its profile, serialises the token with Gson and
 * saves it back. A ProfileUpdatedEvent is then posted on the default EventBus.
 */
package uk.co.taltevex.android.sync;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import uk.co.taltevex.android.data.repository.model.MyGetUserProfileService;
import uk.co.taltevex.android.data.repository.model.events.ProfileUpdatedEvent;
import uk.co.taltevex.android.data.repository.model.token.VibeToken;
import uk.co.taltevex.android.data.repository.model.user.MyProfile;
import uk.co.taltevex.android.utils.Helpers;

public class ProfileResync {

    private Disposable disposable;
    private Gson gson;
    private Context context;

    public ProfileResync(Context context) {
        this.context = context;
    }

    public void resync() {

        // gson is created before subscribing because the success callback uses it to serialise the
        // token.
        gson = new Gson();

        disposable = new MyGetUserProfileService().getUserProfileApi()
                .getMyUserProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MyProfile>() {
                    @Override
                    public void accept(MyProfile myProfile) throws Exception {

                        if (myProfile != null) {

                            VibeToken token = Helpers.getToken(context);
                            // Only the profile inside the token's data is replaced, and the rest
                            // stays as read.
                            token.getData().setProfile(myProfile.getProfile());

                            Helpers.saveToken(context, gson.toJson(token));

                            // The event is posted after saveToken, so it follows the write.
                            EventBus.getDefault().post(new ProfileUpdatedEvent());

                            // The subscription disposes itself only after a non-null profile has
                            // been handled.
                            Helpers.disposeQuietly(disposable);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, and the stored token is left unchanged.
                        Log.e("ReSyncProfilePresenter", throwable.getMessage());
                    }
                });
    }
}
