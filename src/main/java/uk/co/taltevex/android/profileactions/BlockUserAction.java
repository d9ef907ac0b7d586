/*
 * Sends a block request for a Block to the server, after turning the Block into a generic
 * key/value map with Gson. blockUser simply forwards to performBlock, which creates a fresh
 * BlocksApi on every call, runs the request on a new thread and delivers the outcome on the
 * Android main thread. On success the view's progress is hidden; on failure the view shows a
 * message from Helpers.getErrorMessage.
 */
package uk.co.taltevex.android.profileactions;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import uk.co.taltevex.android.data.repository.cloud.profile.BlocksService;
import uk.co.taltevex.android.data.repository.model.user.Block;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.profile.ProfileView;

public class BlockUserAction implements BlockUser {

    private final ProfileView view;
    private Gson gson;
    private BlocksService.BlocksApi blocksApi;
    private Disposable disposable;

    public BlockUserAction(ProfileView view) {
        this.view = view;
    }

    public void performBlock(Block block) {
        gson = new Gson();

        blocksApi = new BlocksService().getApi();

        // Each call overwrites disposable, so only the most recent request's handle is kept.
        disposable = blocksApi.block(toRequestMap(block)).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.hideProgress();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage(Helpers.getErrorMessage(view.getViewContext(), throwable));
                    }
                });
    }

    // Turns the block into a plain key/value map through a JSON round trip
    public static HashMap<String, Object> toRequestMap(Block block) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();

        // With an Object-typed map, Gson reads JSON numbers back as Double, so an int field of 5
        // reaches the request as 5.0; null fields are dropped, because Gson skips nulls by
        // default.
        return gson.fromJson(gson.toJson(block), type);
    }

    @Override
    public void blockUser(Block block) {
        performBlock(block);
    }
}
