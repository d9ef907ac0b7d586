/*
 * Sends like and unlike requests for a Reference and announces each success on the default
 * EventBus as a LikeEvent or UnlikeEvent. Listing references use the id-only listing endpoints,
 * and every other type goes through the generic endpoints. Calls are fire-and-forget: no
 * Disposable is kept, so a request cannot be cancelled, and errors are only logged.
 */
package uk.co.taltevex.android.presenters.likes;

import android.annotation.SuppressLint;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import uk.co.taltevex.android.data.repository.cloud.likes.LikesService;
import uk.co.taltevex.android.data.repository.model.events.LikeEvent;
import uk.co.taltevex.android.data.repository.model.events.UnlikeEvent;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.post.ReferenceBody;

public class LikeController {
   /**
    * A single static handle, replaced on every like or unlike call.
    */
   private static LikesService.LikesApi likesApi;

   @SuppressLint("CheckResult")
   public static void like(Reference reference){
      likesApi = new LikesService().getLikesApi();

      switch (reference.getType()){
         case ListingReference:
            // Only subscribeOn is applied, with no observeOn, so the EventBus post is not moved to
            // the main thread and subscribers choose their own thread mode.
            likesApi.likeListing(reference.getId())
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .subscribe(() -> { EventBus.getDefault().post(new LikeEvent(reference)); }, e -> Log.e("LikesPresenter", String.valueOf(e.getMessage())));
            break;
         default:
            // Non-listing references are sent as a ReferenceBody built from the whole reference.
            likesApi.like(new ReferenceBody(reference))
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .subscribe(() -> { EventBus.getDefault().post(new LikeEvent(reference)); }, e -> Log.e("LikesPresenter", String.valueOf(e.getMessage())));
      }


   }

   public static void unlike(Reference reference){
      likesApi = new LikesService().getLikesApi();

      switch (reference.getType()){
         case ListingReference:
            likesApi.unlikeListing(reference.getId())
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .subscribe(() -> { EventBus.getDefault().post(new UnlikeEvent(reference)); }, e -> Log.e("LikesPresenter", String.valueOf(e.getMessage())));
            break;
         default:
            // Unlike passes the type and id as separate arguments instead of a body.
            likesApi.unlike(reference.getType(), reference.getId())
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .subscribe(() -> { EventBus.getDefault().post(new UnlikeEvent(reference)); }, e -> Log.e("LikesPresenter", String.valueOf(e.getMessage())));
      }
   }
}
