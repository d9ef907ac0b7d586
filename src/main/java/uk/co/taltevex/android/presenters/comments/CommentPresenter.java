/*
 * Loads, posts, deletes and reports comments on one referenced item, and tracks which pages of its
 * comments have arrived. startLoading stores the reference and fetches page 1. Each fetched page
 * is stored, its comments are numbered by absolute position and handed to the view, and then the
 * last page is requested if it is absent. As the view scrolls, prefetchAdjacentPages uses the
 * stored pages to fetch the neighbour of a page whose first or last index was reached. Failures
 * reach the view as a readable message through removeComment. startLoading must run before
 * postComment or any page load, because both read the stored reference.
 */
package uk.co.taltevex.android.presenters.comments;

import android.util.Log;
import android.util.SparseArray;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import uk.co.taltevex.android.data.repository.cloud.comments.CommentsService;
import uk.co.taltevex.android.data.repository.cloud.reports.ReportsService;
import uk.co.taltevex.android.data.repository.model.comments.Comment;
import uk.co.taltevex.android.data.repository.model.comments.Comments;
import uk.co.taltevex.android.data.repository.model.listings.Paging;
import uk.co.taltevex.android.data.repository.model.comments.v2.CommentResponse;
import uk.co.taltevex.android.data.repository.model.comments.v2.CreateComment;
import uk.co.taltevex.android.data.repository.model.events.CommentPostedEvent;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.report.ReportReference;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.TokenManager;
import uk.co.taltevex.android.views.activities.listing.CommentCallbacks;

public class CommentPresenter {

    private final CommentCallbacks view;
    /**
     * Set while a request runs; prefetchAdjacentPages requests nothing while it is true.
     */
    private boolean loading;
    /**
     * Paging info for each page received, keyed by page number minus one, so page 1 sits at key 0.
     */
    private SparseArray<Paging> pagesByNumber = new SparseArray<>();
    private CommentsService.CommentsApi commentsApi;
    private Disposable disposable;
    private Reference reference;

    public CommentPresenter(CommentCallbacks view) {
        this.view = view;
        commentsApi = new CommentsService().getCommentsApi();
    }

    /**
     * Fetches one 1-based page of 100 comments ordered by createdAt, refreshing the token first;
     * refreshToken completes even when the refresh fails, so the fetch still goes ahead.
     */
    private void loadCommentsPage(final int pageRequired) {

        loading = true;
        disposable =
                TokenManager.refreshToken(view.getContext())
                        .andThen(commentsApi.getComments(reference.getType(), reference.getId(), pageRequired, 100, "createdAt"))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Comments>() {
                            @Override
                            public void accept(Comments comments) {
                                Log.d("ListingCommentPresenter", "Got comments page " + comments.getPaging().getPageNumber());

                                Paging paging = comments.getPaging();
                                storePage(paging);

                                // Absolute index of the page's first comment. With page size 100,
                                // page 3 starts at (3 - 1) * 100 = 200, so the loop numbers its
                                // comments 200 to 299.
                                final int startingCommentNumber = (paging.getPageNumber() - 1) * paging.getPageSize();

                                for (int i = 0; i < comments.getData().size(); i++) {
                                    comments.getData().get(i).setCommentNumber(startingCommentNumber + i);
                                }

                                view.addComments(comments.getData());

                                // Makes sure the final page is fetched as well, so the end of the
                                // list is present alongside the start. hasPage(0) is true, so when
                                // the server reports zero pages nothing more is requested.
                                if(!hasPage(comments.getPaging().getNumberOfPages())) {
                                    loadCommentsPage(comments.getPaging().getNumberOfPages());
                                }

                                loading = false;
                            }

                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                loading = false;
                                throwable.printStackTrace();
                                view.removeComment(Helpers.getErrorMessage(view.getContext(), throwable));
                            }
                        });
    }

    // Pages are keyed by zero-based page index.
    private void storePage(Paging paging) {
        pagesByNumber.put(paging.getPageNumber() - 1, paging);
    }

    public void startLoading(Reference reference) {

        this.reference = reference;
        loadCommentsPage(1);

    }

    /**
     * Creates a comment on the stored reference, with no token refresh first. Before the returned
     * comment reaches the view, it is given the signed-in user's public profile from the stored
     * token. A CommentPostedEvent carrying the reference and the comment is then posted on the
     * default EventBus for other subscribers.
     */
    public void postComment(SmartText smartText) {

        loading = true;

        disposable =
                commentsApi.createCommment(new CreateComment(smartText, reference))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<CommentResponse>() {
                            @Override
                            public void accept(CommentResponse commentResponse) throws Exception {
                                Comment comment = commentResponse.getData();

                                comment.setPublicProfile(Helpers.getToken(view.getContext()).getData().getProfile().getPublic());

                                view.addComment(comment);

                                org.greenrobot.eventbus.EventBus.getDefault().post(new CommentPostedEvent(reference, comment));

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.removeComment(Helpers.getErrorMessage(view.getContext(), throwable));
                            }
                        });

    }

    public void deleteComment(final String commentId) {
        loading = true;
        disposable =
                commentsApi.deleteComment(commentId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Action() {
                            @Override
                            public void run() {
                                view.deleteComment(commentId);
                                loading = false;
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                loading = false;
                                view.removeComment(Helpers.getErrorMessage(view.getContext(), throwable));
                            }
                        });
    }

    /**
     * Files a report against one comment with a fixed category and reason, after a token refresh.
     * On success the view is asked to refresh its comments. The local reference built here shadows
     * the field, so the stored reference is left unchanged.
     */
    public void reportComment(String commentId) {
        ReportsService.ReportsApi reportsApi = new ReportsService().getReportsApi();
        Reference reference = new Reference(commentId, ReferenceType.CommentReference);
        ReportReference reportReference = new ReportReference(reference);
        reportReference.setCategory("Comment");
        reportReference.setReason("Bad Comment");

        disposable =
               TokenManager.refreshToken(view.getContext())
                       .andThen(reportsApi.report(reportReference))
                       .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                       .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                       .subscribe(
                               new io.reactivex.functions.Action() {
                                   @Override
                                   public void run() throws Exception {
                                       view.refreshComments();
                                   }
                               },
                               new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       view.removeComment(Helpers.getErrorMessage(view.getContext(), throwable));
                                   }
                               }
                       );

    }

    /**
     * Takes a list position. If it is the first index of a stored page whose previous page is
     * absent, that previous page is fetched. Otherwise, if it is the last index of a stored page
     * whose next page is absent, the next page is fetched. Page 1 never triggers a fetch of an
     * earlier page, because hasPage(0) is true.
     */
    public void prefetchAdjacentPages(int position) {
        Log.d("ListingCommentPresenter", "Checking" + position);
        // Nothing more is requested while a page is still loading.
        if (loading) {
            return;
        }
        Paging pagingStartingAt = findPageStartingAt(position);
        if (pagingStartingAt != null && !hasPage(pagingStartingAt.getPageNumber() - 1)) {
            loadCommentsPage(pagingStartingAt.getPageNumber() - 1);
            Log.d("ListingCommentPresenter", "DO NOT HAVE PAGE NUMBER" + (pagingStartingAt.getPageNumber() - 1));
        } else {
            Paging pageEndingAt = findPageEndingAt(position);
            if (pageEndingAt != null && !hasPage(pageEndingAt.getPageNumber() + 1)) {
                loadCommentsPage(pageEndingAt.getPageNumber() + 1);
                Log.d("ListingCommentPresenter", "DO NOT HAVE PAGE NUMBER" + (pageEndingAt.getPageNumber() + 1));
            }
        }
    }

    /**
     * Takes a 1-based page number. 0 counts as present, so nothing before page 1 is ever
     * requested; negative numbers count as absent; any other number is looked up at key pageNumber
     * - 1.
     */
    private boolean hasPage(int pageNumber) {
        return pageNumber == 0 || pageNumber > 0 && pagesByNumber.get(pageNumber - 1) != null;
    }

    private Paging findPageStartingAt(int checkIndex) {
        for (int i = 0; i < pagesByNumber.size(); i++) {
            int key = pagesByNumber.keyAt(i);
            Paging paging = pagesByNumber.get(key);
            // A page starts at index (pageNumber - 1) * pageSize; for example, page 2 with size
            // 100 starts at 100.
            if (paging.getPageNumber() * paging.getPageSize() - paging.getPageSize() == checkIndex) {
                return paging;
            }
        }
        return null;
    }

    private Paging findPageEndingAt(int checkIndex) {
        for (int i = 0; i < pagesByNumber.size(); i++) {
            int key = pagesByNumber.keyAt(i);
            Paging paging = pagesByNumber.get(key);
            // A full page ends at pageNumber * pageSize - 1; for example, page 2 with size 100
            // ends at 199.
            if (paging.getPageNumber() * paging.getPageSize() - 1 == checkIndex) {
                return paging;
            }
        }
        return null;
    }

}
