/*
 * Loads the users who liked a listing or post and shows them in a LikedByView, or hides the list
 * when there are none. loadLikes picks the request by reference type, and any type other than
 * ListingReference or PostReference is ignored. Each request waits for TokenManager.refreshToken
 * to complete, runs on the io scheduler and delivers on the main thread. Only the latest
 * subscription is kept, and dispose cancels that one.
 */
package uk.co.taltevex.android.presenters.likes;

import android.util.Log;

import io.reactivex.disposables.Disposable;
import io.reactivex.Maybe;

import uk.co.taltevex.android.data.repository.cloud.likes.LikesService;
import uk.co.taltevex.android.data.repository.model.likes.LikesResponse;
import uk.co.taltevex.android.data.repository.model.likes.UsersResponse;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.activities.likes.LikedByView;

public class LikedByPresenter implements LikedByPresenterContract{

   private LikesService.LikesApi likesApi;
   private final LikedByView view;
   private Disposable disposable;

   public LikedByPresenter(LikedByView view){
      this.view = view;
   }

   @Override
   public void loadLikes(Reference reference){
      switch (reference.getType()){
         case ListingReference:
            loadListingLikes(reference.getId());
            break;
         case PostReference:
            loadPostLikes(reference);
            break;
      }
   }

   private void loadListingLikes(String listingId) {
      likesApi = new LikesService().getLikesApi();
      Maybe<UsersResponse> observable = likesApi.getLikedByForListing(listingId);
      // If the token refresh fails, the request is skipped and the error callback runs. If the
      // Maybe completes without a value, neither callback runs and the view is left unchanged.
      disposable = TokenManager.refreshToken(view.getContext())
              .andThen(observable)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(listingResponse -> {
                 if (listingResponse.getUsers() == null || listingResponse.getUsers().isEmpty()) {
                    view.hideList();
                 } else {
                    view.showLikes(listingResponse.getUsers());
                 }
              }, throwable -> {
                 Log.e("LikedByPresenter", String.valueOf(throwable.getMessage()), throwable);
                 view.showError(Helpers.getErrorMessage(view.getContext(),throwable));
              });
   }

   private void loadPostLikes(Reference reference){
      likesApi = new LikesService().getLikesApi();
      Maybe<LikesResponse> observable = likesApi.getLikesByForReference(reference.getType(), reference.getId());
      disposable = TokenManager.refreshToken(view.getContext())
              .andThen(observable)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(likesResponse -> {
                 // Emptiness is judged by getData, while the profiles shown come from
                 // getPublicProfiles.
                 if(likesResponse.getData() == null || likesResponse.getData().isEmpty()) {
                    view.hideList();
                 } else {
                    view.showLikes(likesResponse.getPublicProfiles());
                 }
              }, throwable -> {
                 Log.e("LikedByPresenter", String.valueOf(throwable.getMessage()), throwable);
                 view.showError(Helpers.getErrorMessage(view.getContext(),throwable));
              });
   }

   @Override
   public void dispose() {
      // The null check covers dispose being called before any load. A subscription replaced by a
      // later load is no longer referenced here, so it cannot be cancelled from this method.
      if (disposable != null && !disposable.isDisposed()) {
         disposable.dispose();
      }
   }
}
