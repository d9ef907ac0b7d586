/*
 * Base screen for showing and posting comments on a Reference, with hashtag and mention
 * suggestions while typing. onCreate runs in a fixed order: bind views, wire the input listeners,
 * build the comment list, let the subclass create its presenter (initReferencePresenter picks a
 * listing or generic comment presenter by reference type), build the suggestion list, load the
 * avatar, then colour the send button as text changes. The spyglass tokenizer hands each query
 * token to onQueryReceived, which sends a SmartSuggestionQuery through SuggestionsPresenter.
 * Results return to onSuggestionsLoaded and show in a fading container. Presenters answer through
 * addComments, addComment, deleteComment, refreshComments and removeComment. Users without the
 * needed roles get the input box locked until a login returns with request code 998.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import spyglass.ui.MentionsEditText;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.comments.Comment;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.data.repository.model.search.MetaData;
import uk.co.taltevex.android.data.repository.model.search.RecentSearch;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.presenters.comments.CommentPresenter;
import uk.co.taltevex.android.presenters.listing.ListingCommentPresenter;
import uk.co.taltevex.android.search.SuggestionsContract;
import uk.co.taltevex.android.search.SuggestionsPresenter;
import uk.co.taltevex.android.utils.CircleTransform;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.ListDividerDecoration;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.admin.LoginRegisterActivity;
import uk.co.taltevex.android.views.activities.create_listing.SmartTagAdapter;
import uk.co.taltevex.android.views.activities.search.SearchResultsListView;
import uk.co.taltevex.android.views.activities.search.SmartTagListener;
import uk.co.taltevex.android.views.fragments.listings.WrapContentLinearLayoutManager;

public abstract class CommentableActivity extends BaseActivity
        implements spyglass.suggestions.interfaces.SuggestionsVisibilityManager, spyglass.tokenization.interfaces.QueryTokenReceiver, CommentCallbacks, SmartTagListener, SearchResultsListView {

    /**
     * Words break at a comma or a space, and '#' or '@' start an explicit query; the query may
     * span up to two keywords and can start after one character.
     */
    private static final spyglass.tokenization.impl.WordTokenizerConfig tokenizerConfig =
            new spyglass.tokenization.impl.WordTokenizerConfig.Builder()
                    .setWordBreakChars(", ")
                    .setExplicitChars("#@")
                    .setMaxNumKeywords(2)
                    .setThreshold(1)
                    .build();

    @BindView(R.id.add_comment_button)
    protected TextView postComment;

    @BindView(R.id.add_comment_edit_text)
    protected MentionsEditText postCommentEditText;

    @BindView(R.id.comments_tag_suggestions)
    protected RecyclerView commentsSuggestionsRecyclerView;

    @BindView(R.id.comments_tag_suggestions_container)
    protected FrameLayout commentsSuggestionsContainer;

    @BindView(R.id.comments_recycler_view)
    protected RecyclerView commentsRecyclerView;

    @BindView(R.id.add_comment_user_avatar)
    protected ImageView postCommentUserAvatar;

    /**
     * Only one of the two presenters is created, by initReferencePresenter. Posting, reporting and
     * deleting try commentPresenter first and use the listing presenter otherwise.
     */
    public ListingCommentPresenter listingCommentPresenter;
    public CommentPresenter commentPresenter;
    protected CommentAdapter commentsAdapter;
    private SmartTagAdapter tagAdapter;
    /**
     * Holds the text-change subscription from bindCommentColor and is disposed in onDestroy.
     */
    private Disposable disposable;
    private boolean suggestionsEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupListeners();
        setupComments();
        initPresenter();
        setupSuggestions();
        // The avatar comes from the stored token's public profile. With no token, null is passed
        // and loadAvatar leaves the image view as it is.
        loadAvatar(Helpers.getToken(getContext()) != null ? Helpers.getToken(getContext()).getData().getProfile().getPublic() : null);

        // Runs last because it subscribes to the already bound edit text and button.
        bindCommentColor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Helpers.disposeQuietly(disposable);
    }

    private void bindCommentColor() {
        disposable = RxTextView.textChanges(postCommentEditText).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) {
                // The flag is true when there is text: typing "a" gives the button vibeTiger, and
                // clearing the box gives vibeElephant_100. textChanges also emits the current text
                // on subscribe, so the colour is set once at start.
                boolean empty = postCommentEditText.getText().toString().length() > 0;
                int color = ContextCompat.getColor(getContext(), empty ? R.color.vibeTiger : R.color.vibeElephant_100);

                postComment.setTextColor(color);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupListeners() {
        // This activity is both the query receiver and the suggestions visibility manager; see
        // onQueryReceived(QueryToken) and displaySuggestions(boolean).
        postCommentEditText.setTokenizer(new spyglass.tokenization.impl.WordTokenizer(tokenizerConfig));
        postCommentEditText.setQueryTokenReceiver(this);
        postCommentEditText.setSuggestionsVisibilityManager(this);
        postCommentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both a click and gaining focus run the permission check, so reaching the box by
                // keyboard is caught as well as tapping it.
                checkCommentPermission(CommentableActivity.this, getContext(), postCommentEditText);
            }
        });
        postCommentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    checkCommentPermission(CommentableActivity.this, getContext(), postCommentEditText);
                }
            }
        });
        postCommentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // After 400 ms the list scrolls to its end, then focus is requested on the next
                // frame. Returning false lets the edit text still handle the touch itself.
                postCommentEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToEnd();
                        postCommentEditText.post(new Runnable() {
                            @Override
                            public void run() {
                                postCommentEditText.requestFocus();
                            }
                        });
                    }
                }, 400);
                return false;
            }
        });
        postComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent for an empty or whitespace-only box; for example, "   " trims to
                // length 0 and is ignored.
                if (!(postCommentEditText.getText().toString().isEmpty()
                        || (postCommentEditText.getText().toString().trim().length() <= 0))) {

                    // When offline the text is kept and the no-internet message is shown in an
                    // error dialog through removeComment.
                    if (updateConnectivity()) {
                        // The mentions text is captured before the box is cleared. The box is
                        // emptied right after the presenter call, without waiting for the result.
                        SmartText st = new SmartText(postCommentEditText.getMentionsText());
                        postComment(getReference(), postCommentEditText.getText().toString(), st);
                        postCommentEditText.setText("");
                    } else {
                        removeComment(getString(R.string.no_internet_error_message));
                    }
                }
            }
        });

        // Tapping the container outside any suggestion hides the suggestions.
        commentsSuggestionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displaySuggestions(false);
            }
        });
    }

    public void loadAvatar(Public aPublic) {
        if (aPublic != null) {
            // The avatar is requested at size 96, then cropped to 250x250 and made circular. The
            // default avatar is shown while loading and on failure.
            PicassoProvider.getInstance(postCommentUserAvatar.getContext())
                    .load(Helpers.buildAvatarUrlWithSize(aPublic.getUserId(), 96))
                    .placeholder(R.drawable.default_avatar)
                    .resize(250, 250)
                    .centerCrop()
                    .transform(new CircleTransform())
                    .error(R.drawable.default_avatar)
                    .into(postCommentUserAvatar);
        }
    }

    private void setupSuggestions() {
        // Starts with an empty adapter so setSuggestionsAdapter can always read the current
        // adapter's class.
        tagAdapter = new SmartTagAdapter(new ArrayList<SmartTag>(), this, "");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts item 0 at the bottom, next to the input box, so
        // scrollToPosition(0) shows the first suggestion there.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        commentsSuggestionsRecyclerView.addItemDecoration(
                new ListDividerDecoration(getContext(), R.drawable.line_divider_lighter));
        commentsSuggestionsRecyclerView.setLayoutManager(linearLayoutManager);
        commentsSuggestionsRecyclerView.setAdapter(tagAdapter);
    }

    public void setupComments() {
        commentsRecyclerView.setNestedScrollingEnabled(false);
        // The same isNewestFirst value drives both the adapter and the reversed layout, so they
        // must agree.
        commentsAdapter = new CommentAdapter(this, isNewestFirst());
        commentsRecyclerView.setAdapter(commentsAdapter);
        RecyclerView.LayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        ((WrapContentLinearLayoutManager) linearLayoutManager).setReverseLayout(isNewestFirst());
        commentsRecyclerView.addItemDecoration(new ListDividerDecoration(this, R.drawable.line_divider_lighter));
        commentsRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Stops the box taking focus or showing a cursor. Only a successful login result in
     * onActivityResult reverses this.
     */
    public static void makeNonEditable(TextView textView) {
        textView.setFocusable(false);
        textView.setFocusableInTouchMode(false);
        textView.setCursorVisible(false);
    }

    /**
     * Without a user role, opens login with request code 998, which onActivityResult matches.
     * With a user role but not the verified-user role, shows the not-validated dialog. Either way the box is locked
     * until login succeeds. With both roles, nothing happens.
     */
    public static void checkCommentPermission(Activity activity, Context context, EditText textView) {
        if (!Helpers.hasUserRole(context)) {
            activity.startActivityForResult(new Intent(activity, LoginRegisterActivity.class), 998);
            makeNonEditable(textView);
        } else if (!Helpers.hasVerifiedUserRole(context)) {
            showEmailNotVerifiedDialog(activity, context.getString(R.string.account_not_validated_message_chat));
            makeNonEditable(textView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void scrollToNewComment() {
        // The list scrolls at once, and the keyboard is hidden 500 ms later.
        commentsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 500);
        scrollToEnd();
    }

    @Override
    public void onTagSelected(SmartTag smartTag) {
        // After inserting the tag, suggestions are hidden and focus returns to the box so typing
        // can continue.
        postCommentEditText.insertMention(smartTag);
        displaySuggestions(false);
        postCommentEditText.requestFocus();
    }

    /**
     * Always returns the single bucket "hash-tags", which must match the bucket name used in
     * onSuggestionsLoaded. A fetch is started only when isExplicit() is true and either getKeywords() splits into one
     * space-separated word or getExplicitChar() is '@'. Otherwise suggestions are hidden.
     */
    @Override
    public List<String> onQueryReceived(spyglass.tokenization.QueryToken suggestionQueryInfo) {
        List<String> buckets = Collections.singletonList("hash-tags");

        // For example, "#shoes" (one keyword) and "@jane doe" ('@') both fetch, while "#red shoes"
        // (two keywords with '#') hides the suggestions.
        if (suggestionQueryInfo.isExplicit() && (suggestionQueryInfo.getKeywords().split(" ").length == 1
                || suggestionQueryInfo.getExplicitChar() == '@')) {

            SuggestionsContract suggestionsPresenter = new SuggestionsPresenter(this);
            // The selection start is used as the cursor position, dividing the mentions text into
            // the parts after and before it.
            int selectionEnd = postCommentEditText.getSelectionStart();
            SmartText st = new SmartText(
                    postCommentEditText.getMentionsText(),
                    selectionEnd,
                    SmartText.SmartTextMode.AFTER);
            SmartText st2 = new SmartText(
                    postCommentEditText.getMentionsText(),
                    selectionEnd,
                    SmartText.SmartTextMode.BEFORE);
            JsonArray after = st.getSmartTextAsJsonArray();
            JsonArray before = st2.getSmartTextAsJsonArray();
            SmartSuggestionQuery sq = new SmartSuggestionQuery();
            sq.setQuery(suggestionQueryInfo.getTokenString());
            sq.setAfter(after);
            sq.setBefore(before);
            sq.setQueryContext(SmartSuggestionQuery.QueryContext.COMMENT);
            sq.getReferences().add(getReference());
            suggestionsPresenter.fetchSuggestions(suggestionQueryInfo, sq);
        } else {
            displaySuggestions(false);
        }

        return buckets;
    }

    @Override
    public void displaySuggestions(boolean display) {
        // There are four cases. Showing while hidden fades in from alpha 0. Showing while visible
        // only animates to 1. Hiding while visible fades out and then sets GONE. Hiding while
        // already GONE does nothing.
        if (display && !isDisplayingSuggestions()) {
            commentsSuggestionsContainer.setVisibility(View.VISIBLE);
            commentsSuggestionsContainer.setAlpha(0f);
            // Clearing the listener stops an earlier fade-out's GONE listener from firing at the
            // end of this fade-in.
            commentsSuggestionsContainer.animate().alpha(1f).setListener(null);
        } else if (display) {
            // A fade-out may still be running while the container is VISIBLE; reverse it.
            commentsSuggestionsContainer.animate().alpha(1f).setListener(null);
        } else if (!display && isDisplayingSuggestions()) {
            commentsSuggestionsContainer.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The container stays VISIBLE until the fade-out ends, so isDisplayingSuggestions() reports true
                    // during the animation.
                    commentsSuggestionsContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public boolean isDisplayingSuggestions() {
        return commentsSuggestionsContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onSuggestionsLoaded(ArrayList<SmartTag> smartTags, MetaData meta, spyglass.tokenization.QueryToken queryInfo) {
        spyglass.suggestions.SuggestionsResult builder = new spyglass.suggestions.SuggestionsResult(queryInfo, smartTags);
        // The bucket name must equal the one onQueryReceived returns.
        showSuggestionResults(builder, "hash-tags");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This undoes makeNonEditable after a successful login started
        // from checkCommentPermission.
        if (requestCode == 998 && resultCode == RESULT_OK) {
            postCommentEditText.setFocusable(true);
            postCommentEditText.setFocusableInTouchMode(true);
            postCommentEditText.setCursorVisible(true);
            postCommentEditText.requestFocus();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showSuggestionResults(spyglass.suggestions.SuggestionsResult builder, String bucket) {
        Log.d("Suggestions", "Got suggestions");

        final List suggestions = builder.getSuggestions();
        // A new adapter is built for each result, carrying the token string of the query it
        // answers.
        tagAdapter = new SmartTagAdapter(suggestions, this, builder.getQueryToken().getTokenString());
        tagAdapter.setTagMode(true);
        tagAdapter.setMultiline(true);
        setSuggestionsAdapter(tagAdapter);

        // The container is shown whenever a list object comes back, even an empty one.
        displaySuggestions(suggestions != null);
        commentsSuggestionsRecyclerView.scrollToPosition(0);
    }

    public void setSuggestionsAdapter(RecyclerView.Adapter<?> adapter) {
        // Uses swapAdapter, which recycles the old views, when the new adapter has the same class.
        // Otherwise setAdapter is used.
        if (commentsSuggestionsRecyclerView.getAdapter().getClass() == adapter.getClass()) {
            commentsSuggestionsRecyclerView.swapAdapter(adapter, true);
        } else {
            commentsSuggestionsRecyclerView.setAdapter(adapter);
        }
    }

    public abstract void initPresenter();

    public abstract boolean isNewestFirst();

    public abstract void scrollToEnd();


    public String getCommentId() {
        // An optional "commentId" extra names a comment to jump to once comments load.
        if (getIntent() != null && getIntent().getStringExtra("commentId") != null) {
            return getIntent().getStringExtra("commentId");
        }
        return null;
    }

    public void initReferencePresenter() {
        Reference reference = getReference();
        if (reference != null) {
            // Listing references load comments by id through the listing presenter. Every other
            // type hands the whole reference to CommentPresenter.
            switch (reference.getType()) {
                case ListingReference:
                    listingCommentPresenter = new ListingCommentPresenter(this, isNewestFirst());
                    listingCommentPresenter.loadComments(reference.getId());
                    break;
                default:
                    commentPresenter = new CommentPresenter(this);
                    commentPresenter.startLoading(reference);
                    break;
            }
        }
    }

    @Override
    public void removeComment(String comment) {
        showErrorDialog(comment);
    }

    public void postComment(Reference reference, String comment, SmartText st) {
        // With no reference, or with neither presenter created, the post is silently dropped.
        if (reference != null) {
            if (commentPresenter != null) {
                commentPresenter.postComment(st);
            } else if (listingCommentPresenter != null) {
                listingCommentPresenter.postComment(reference.getId(), comment, st);
            }
        }
    }

    @Override
    public void addComments(ArrayList<Comment> result) {
        Log.d("ListingCommentPresenter", "Setting data");
        commentsAdapter.addComments(result);
        // Runs after every loaded batch, so the jump and highlight repeat each time comments are
        // added while the extra is present.
        if (getCommentId() != null) {
            scrollToComment(getCommentId());
        }
    }

    public void scrollToComment(final String commentId) {
        final int position = indexOfComment(commentId);
        commentsRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // If the row has no laid-out view at that moment, no scroll and no highlight
                // happen.
                View v = commentsRecyclerView.getLayoutManager().findViewByPosition(position);
                if (v != null) {
                    // The target is three row heights below the row's top: a row at y=1200 with
                    // height 100 gives scrollToY(1500).
                    float y = v.getY() + v.getHeight() * 3;
                    scrollToY(y);
                    CommentViewHolder commentViewHolder = (CommentViewHolder) commentsRecyclerView
                            .findContainingViewHolder(v);
                    if (commentViewHolder != null) {
                        commentViewHolder.animateHighlight();
                    }
                }
            }
        });
    }

    public abstract void scrollToY(float y);

    /**
     * A linear search by id; an unknown id returns 0, so the first row is targeted instead.
     */
    public int indexOfComment(String commentId) {
        ArrayList<Comment> comments = commentsAdapter.getComments();
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getId().equals(commentId)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void addComment(Comment comment) {
        commentsAdapter.getComments();
        commentsAdapter.addComment(comment);
        scrollToNewComment();
    }

    @Override
    public void onOtherCommentLongPressed(int type, final String commentId) {
        final int actionReport = R.string.report;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.report_comment_title)
                .setPositiveButton(actionReport, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The listing presenter also needs the reference id; the generic presenter
                        // takes only the comment id.
                        if (commentPresenter != null) {
                            commentPresenter.reportComment(commentId);
                        } else if (listingCommentPresenter != null) {
                            listingCommentPresenter.reportComment(getReference().getId(), commentId);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onOwnCommentLongPressed(int type, final String commentId) {
        final int actionDelete = R.string.delete;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_comment_title).setPositiveButton(actionDelete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (commentPresenter != null) {
                    commentPresenter.deleteComment(commentId);
                } else if (listingCommentPresenter != null) {
                    listingCommentPresenter.deleteComment(getReference().getId(), commentId);
                }
            }
        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void deleteComment(String commentId) {
        commentsAdapter.removeComment(commentId);
    }

    @Override
    public void refreshComments() {
        // Only shows the report confirmation dialog; the comment list is not reloaded here.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.comment_reported_dialog_title)
                .setMessage(R.string.comment_reported_dialog_message)
                .show();
    }

    @Override
    public void onRecentSearchesLoaded(ArrayList<RecentSearch> result) {

    }

    /**
     * Subclasses supply the reference; it is used for loading, posting, suggestion queries,
     * reporting and deleting.
     */
    public abstract Reference getReference();

    @Override
    public Context getContext() {
        return this;
    }

}
