/*
 * Runs the comment list of one listing: it fetches pages of 100 comments one after another, and it
 * posts, deletes and reports comments. nextPage holds the next page to request and becomes -1
 * after the last page. The loading flag keeps loadNextPage from starting a second fetch while one
 * is running. loadComments must be called first, because loadNextPage reuses the listing id it
 * stores. Results go to the view, and failures reach it as a message through removeComment.
 */
package uk.co.taltevex.android.presenters.listing;

import android.util.Log;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.listing.ListingRequestService;
import uk.co.taltevex.android.data.repository.model.comments.Comment;
import uk.co.taltevex.android.data.repository.model.comments.Comments;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.activities.listing.CommentCallbacks;

public class ListingCommentPresenter {

   private String listingId;
   private final CommentCallbacks view;
   private ListingRequestService.ListingRequestApi api;
   private Disposable disposable;
   private boolean loading;
   private int nextPage = 1;
   /**
    * True leaves the sort unset; false sorts by createdAt.
    */
   private boolean defaultOrder = true;

   public ListingCommentPresenter(CommentCallbacks view, boolean isDefaultOrder) {
      this.view = view;
      this.defaultOrder = isDefaultOrder;
   }

   /**
    * Fetches page nextPage for the given listing after a token refresh; the fetch goes ahead even
    * if the refresh fails.
    */
   public void fetchComments(String listingId) {
      loading = true;

      // In the default order, null is passed as the sort.
      String sort = (!defaultOrder ? "createdAt" : null);

      api = new ListingRequestService().getApi();
      disposable = TokenManager.refreshToken(view.getContext())
              .andThen(api.getListingComments(listingId, nextPage, 100, sort))
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe((Comments comments) -> {
                 Log.d("ListingCommentPresenter", "getting comments");
                 ArrayList<Comment> likedComments = comments.getData();

                 // Paging ends when there are no pages or when the page just received is the last
                 // one. For example, page 3 of 3 sets nextPage to -1, while page 2 of 3 sets it to
                 // 3.
                 if (comments.getPaging().getNumberOfPages() == 0 || comments.getPaging().getPageNumber() == comments.getPaging().getNumberOfPages()) {
                    nextPage = -1;
                 } else {
                    nextPage = comments.getPaging().getPageNumber() + 1;
                 }

                 view.addComments(likedComments);

                 loading = false;
              }, throwable -> {
                 loading = false;
                 throwable.printStackTrace();
                 view.removeComment(Helpers.getErrorMessage(view.getContext(),throwable));
              });
   }

   public void loadComments(String listingId) {
      this.listingId = listingId;
      fetchComments(listingId);
   }

   /**
    * Posts the text and optional smart text together with the signed-in user's id, read from the
    * stored token. No token refresh is done first.
    */
   public void postComment(String listingId, String text, SmartText smartText){

      loading = true;

      api = new ListingRequestService().getApi();

      final String userId = Helpers.getToken(view.getContext()).getData().getProfile().getPublic().getUserId();

      disposable = api.postListingComment(listingId, buildCommentBody(text, userId, smartText))
              .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(response -> {
                 Comment comment = response.body();

                 // Only a 202 with a body counts as posted, and that comment is given the user's
                 // public profile before it is shown. A 404 shows the listing-not-found message.
                 // Any other code shows the API's error message when an error body is sent, and
                 // shows nothing otherwise.
                 if(response.code() == 202 && comment != null){
                    comment.setPublicProfile(Helpers.getToken(view.getContext()).getData().getProfile().getPublic());
                    view.addComment(comment);
                 } else if (response.code() == 404) {
                    view.removeComment(view.getContext().getString(R.string.listing_not_found));
                 } else if (response.errorBody() != null) {
                    String error = Helpers.getApiErrorMessage(view.getContext(),response.errorBody());
                    Log.e("ListingCommentPresenter","ERROR  " + error);
                    view.removeComment(error);
                 }

                 loading = false;
              },throwable -> {
                 loading = false;
                 view.removeComment(Helpers.getErrorMessage(view.getContext(),throwable));
              });
   }

   public void deleteComment(String listingId, String commentId){
      loading = true;

      api = new ListingRequestService().getApi();
      disposable = api.deleteListingComment(listingId, commentId)
                 .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                 .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                 .subscribe(() -> {
                    view.deleteComment(commentId);
                    loading = false;
                 }, throwable -> {
                    loading = false;
                    view.removeComment(Helpers.getErrorMessage(view.getContext(),throwable));
                 });
   }

   public void reportComment(String listingId, String commentId){
      loading = true;

      api = new ListingRequestService().getApi();
      // The reporter's own user id is sent as ownerId; on success the view refreshes its comments.
      final String ownerId = Helpers.getToken(view.getContext()).getData().getProfile().getPublic().getUserId();
      HashMap <String, String> body = buildOwnerMap(ownerId);

      disposable = api.reportListingComment(listingId, commentId, body)
              .subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(() -> {
                 loading = false;
                 view.refreshComments();
              }, throwable -> {
                 loading = false;
                 view.removeComment(Helpers.getErrorMessage(view.getContext(),throwable));
              });
   }

   public static HashMap<String, String> buildOwnerMap(String ownerId) {
      HashMap<String, String> body = new HashMap<>();
      body.put("ownerId", ownerId);
      return body;
   }

   /**
    * smartText is added only when given, as the JSON array produced by SmartText. The text and
    * userId keys are always set, even when their values are null.
    */
   public static HashMap<String, Object> buildCommentBody(String text, String ownerId, SmartText smartText){
      HashMap<String, Object> body = new HashMap<>();
      body.put("text", text);

      if(smartText != null) {
         body.put("smartText", smartText.getSmartTextAsJsonArray());
      }

      body.put("userId", ownerId);
      return body;
   }

   public void loadNextPage() {
      // Does nothing once paging has ended (-1) or while a request is still running.
      if (nextPage != -1 && !loading) {
         fetchComments(listingId);
      }
   }
}
