package uk.co.taltevex.android.views.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.presenter.post.PostDetailContract;
import uk.co.taltevex.android.presenter.post.PostDetailPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.listing.CommentableActivity;
import uk.co.taltevex.android.views.activities.listing.ReportListingActivity;
import uk.co.taltevex.android.views.activities.post.create.CreatePostActivity;

/**
 * One post with its comments, all in one list (PostAdapter). The post passed under "DATA" shows at
 * once and is then reloaded from the server. The owner can edit and delete it; anyone can share
 * it, others can report it.
 */
public class PostActivity extends CommentableActivity implements PostView {

    private Post post;
    private int mediaPosition;
    private PostAdapter postAdapter;
    private PostDetailContract presenter;

    public static void start(Context context, Post post) {
        start(context, post, -1);
    }

    /**
     * mediaPosition is the image the media list opens at; -1 leaves it at the start.
     */
    public static void start(Context context, Post post, int mediaPosition) {
        context.startActivity(buildIntent(context, post, mediaPosition));
    }

    /**
     * From Lollipop on, the view is the shared element named "transition".
     */
    public static void launch(Activity activity, Post post, View transitionView) {
        Intent intent = buildIntent(activity, post, -1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, "transition").toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    private static Intent buildIntent(Context context, Post post, int mediaPosition) {
        Intent intent = new Intent(context, PostActivity.class);
        intent.putExtra("DATA", post);
        intent.putExtra("MEDIA_POSITION", mediaPosition);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The post is read and the layout set before super.onCreate, which binds the comment views
        // and calls initPresenter and getReference.
        post = getIntent().getParcelableExtra("DATA");
        mediaPosition = getIntent().getIntExtra("MEDIA_POSITION", -1);
        setContentView(R.layout.post_layout);
        super.onCreate(savedInstanceState);
        setupToolbar(getString(R.string.post));

        presenter = new PostDetailPresenter(this);
        presenter.loadPost(post.getId());
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post, menu);
        boolean mine = post.getOwner() != null && Helpers.isCurrentUser(this, post.getOwner().getUserId());
        menu.findItem(R.id.post_edit).setVisible(mine);
        menu.findItem(R.id.post_delete).setVisible(mine);
        menu.findItem(R.id.post_report).setVisible(!mine);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.post_share:
                PostDetailPresenter.sharePost(this, PostDetailPresenter.buildShareLink(post, this), post);
                return true;
            case R.id.post_edit:
                CreatePostActivity.startForEdit(this, post);
                return true;
            case R.id.post_delete:
                presenter.deletePost(post.getId());
                return true;
            case R.id.post_report:
                ReportListingActivity.start(this, getReference());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The post is the list's first row and its comment header the second, so the comments adapter
     * is replaced by PostAdapter before the comments load.
     */
    @Override
    public void initPresenter() {
        postAdapter = new PostAdapter(post, this, Helpers.getScreenWidth(this), mediaPosition);
        commentsAdapter = postAdapter;
        commentsRecyclerView.setAdapter(postAdapter);
        initReferencePresenter();
    }

    @Override
    public boolean isNewestFirst() {
        return false;
    }

    @Override
    public void scrollToEnd() {
        commentsRecyclerView.scrollToPosition(postAdapter.getItemCount() - 1);
    }

    @Override
    public void scrollToY(float y) {
        commentsRecyclerView.smoothScrollBy(0, (int) y);
    }

    @Override
    public Reference getReference() {
        return post.getReference();
    }

    @Override
    public void showPost(Post post) {
        this.post = post;
        postAdapter.updatePost(post);
        invalidateOptionsMenu();
    }

    @Override
    public void showCommentCount(int count) {
        if (commentPresenter != null) {
            commentPresenter.prefetchAdjacentPages(count);
        }
    }

    /**
     * An update of this post replaces the one shown, with its text, images and reactions.
     */
    @Override
    public void showReactions(Post post) {
        if (post != null && post.getId().equals(this.post.getId())) {
            showPost(post);
        }
    }

    /**
     * Called once the post is deleted.
     */
    @Override
    public void onExtraAction() {
        finish();
    }

    @Override
    public void onCommentClicked() {
        postCommentEditText.requestFocus();
        scrollToEnd();
    }

    @Override
    public void showError(String message) {
        showErrorDialog(message);
    }
}
