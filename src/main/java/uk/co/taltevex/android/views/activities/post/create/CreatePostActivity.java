package uk.co.taltevex.android.views.activities.post.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import spyglass.ui.MentionsEditText;
import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.local.MediaPicker;
import uk.co.taltevex.android.data.repository.model.post.Component;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.post.components.Description;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.data.repository.model.post.create.CreatePost;
import uk.co.taltevex.android.data.repository.model.post.create.PostResponse;
import uk.co.taltevex.android.data.repository.model.search.MetaData;
import uk.co.taltevex.android.data.repository.model.search.RecentSearch;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartSuggestionQuery;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.presenter.post.CreatePostContract;
import uk.co.taltevex.android.presenter.post.CreatePostPresenter;
import uk.co.taltevex.android.search.SuggestionsPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.MainActivity;
import uk.co.taltevex.android.views.activities.search.SearchResultsListView;
import uk.co.taltevex.android.views.activities.search.SmartTagAdapter;
import uk.co.taltevex.android.views.activities.search.SmartTagListener;
import uk.co.taltevex.android.views.custom.LoadingView;

/**
 * Creates a post, or edits the post passed under "DATA": smart text plus picked images. Posting
 * uploads the new images first; the presenter then calls submitPost, which sends the post.
 * Typing @name or #tag offers suggestions; a picked one becomes a smart tag of the text.
 */
public class CreatePostActivity extends BaseActivity implements CreatePostView,
        spyglass.suggestions.interfaces.SuggestionsVisibilityManager, spyglass.tokenization.interfaces.QueryTokenReceiver, SmartTagListener, SearchResultsListView {

    private static final spyglass.tokenization.impl.WordTokenizerConfig tokenizerConfig =
            new spyglass.tokenization.impl.WordTokenizerConfig.Builder()
                    .setWordBreakChars(", ")
                    .setExplicitChars("#@")
                    .setMaxNumKeywords(2)
                    .setThreshold(1)
                    .build();

    private CreatePostContract presenter;
    private MentionsEditText postText;
    private RecyclerView suggestionsList;
    private LoadingView loadingView;
    private Post editedPost;
    private ArrayList<Media> selectedMedia = new ArrayList<>();
    private SelectedMediaAdapter mediaAdapter;
    private Disposable pickDisposable;

    public static void startForEdit(Context context, Post post) {
        Intent intent = new Intent(context, CreatePostActivity.class);
        intent.putExtra("DATA", post);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_post_layout);

        editedPost = getIntent().getParcelableExtra("DATA");
        setupToolbar(getString(editedPost != null ? R.string.edit_post_title : R.string.create_post_title));

        postText = (MentionsEditText) findViewById(R.id.create_post_text);
        loadingView = (LoadingView) findViewById(R.id.loading);
        suggestionsList = (RecyclerView) findViewById(R.id.suggestions_list);
        postText.setTokenizer(new spyglass.tokenization.impl.WordTokenizer(tokenizerConfig));
        postText.setQueryTokenReceiver(this);
        postText.setSuggestionsVisibilityManager(this);

        mediaAdapter = new SelectedMediaAdapter();
        ((RecyclerView) findViewById(R.id.create_post_media_recycler_view)).setAdapter(mediaAdapter);

        findViewById(R.id.create_post_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

        presenter = new CreatePostPresenter(this);

        if (editedPost != null) {
            showPostToEdit(editedPost);
        }
    }

    /**
     * The post's images are kept as already uploaded copies, so posting sends them again without
     * uploading them.
     */
    private void showPostToEdit(Post post) {
        for (Component component : post.getComponents()) {
            if (component != null && component.getType().equals(Component.ComponentType.SmartText)) {
                ((Description) component).getSmartText().insertSmartTextIntoMentionsEditText(postText);
            }
        }
        for (Media media : post.getMedia()) {
            Media uploaded = new Media(media.getUri(), media.getMediaType(), media.getDimensions());
            uploaded.setThumbnailUri(media.getThumbnailUri());
            uploaded.setAlreadyUploaded(true);
            selectedMedia.add(uploaded);
        }
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onImagePicked(Uri imageUri) {
        pickDisposable = new MediaPicker(this).loadImage(imageUri, selectedMedia.size())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Media>() {
                    @Override
                    public void accept(Media media) {
                        selectedMedia.add(media);
                        mediaAdapter.notifyItemInserted(selectedMedia.size() - 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showErrorDialog(getString(R.string.error_image_type));
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_post) {
            // A post needs some text or at least one image.
            if (postText.getText().toString().trim().length() > 0 || !selectedMedia.isEmpty()) {
                showLoading();
                presenter.uploadMedia(selectedMedia);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void submitPost() {
        CreatePost createPost = new CreatePost();
        Description description = new Description();
        description.setSmartText(new SmartText(postText.getMentionsText()));
        createPost.addComponent(description);

        if (editedPost != null) {
            presenter.editPost(editedPost.getId(), createPost);
        } else {
            presenter.createPost(createPost);
        }
    }

    /**
     * Fetches suggestions for an @name (of one or more words) or a one-word #tag at the cursor;
     * they arrive in onSuggestionsLoaded.
     */
    @Override
    public List<String> onQueryReceived(spyglass.tokenization.QueryToken queryToken) {
        if (queryToken.isExplicit() && (queryToken.getKeywords().split(" ").length == 1
                || queryToken.getExplicitChar() == '@')) {
            int position = postText.getSelectionStart();
            SmartSuggestionQuery query = new SmartSuggestionQuery();
            query.setQuery(queryToken.getTokenString());
            query.setAfter(new SmartText(postText.getMentionsText(), position, SmartText.SmartTextMode.AFTER).getSmartTextAsJsonArray());
            query.setBefore(new SmartText(postText.getMentionsText(), position, SmartText.SmartTextMode.BEFORE).getSmartTextAsJsonArray());
            query.setQueryContext(SmartSuggestionQuery.QueryContext.CREATE);
            new SuggestionsPresenter(this).fetchSuggestions(queryToken, query);
        } else {
            displaySuggestions(false);
        }
        return Collections.singletonList("hash-tags");
    }

    @Override
    public void onSuggestionsLoaded(ArrayList<SmartTag> smartTags, MetaData metaData, spyglass.tokenization.QueryToken queryToken) {
        suggestionsList.setAdapter(new SmartTagAdapter(smartTags, this, true));
        displaySuggestions(!smartTags.isEmpty());
    }

    @Override
    public void onTagSelected(SmartTag smartTag) {
        postText.insertMention(smartTag);
        displaySuggestions(false);
        postText.requestFocus();
    }

    @Override
    public void displaySuggestions(boolean display) {
        suggestionsList.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isDisplayingSuggestions() {
        return suggestionsList.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onRecentSearchesLoaded(ArrayList<RecentSearch> recentSearches) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showLoading() {
        loadingView.show();
    }

    @Override
    public void showError(String message) {
        loadingView.hide();
        showErrorDialog(message);
    }

    @Override
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPostSuccess(PostResponse postResponse) {
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter.cancel();
        Helpers.disposeQuietly(pickDisposable);
        super.onDestroy();
    }

    /**
     * The picked images, each with a button that takes it off the post.
     */
    private class SelectedMediaAdapter extends RecyclerView.Adapter<SelectedImageViewHolder> {

        @Override
        public SelectedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_item_media_view_holder, parent, false);
            final SelectedImageViewHolder holder = new SelectedImageViewHolder(view);
            holder.getRemoveButton().setVisibility(View.VISIBLE);
            holder.getRemoveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        selectedMedia.remove(position);
                        notifyItemRemoved(position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(SelectedImageViewHolder holder, int position) {
            Media media = selectedMedia.get(position);
            holder.loadImage(media.getUri(), media.getThumbnailUri());
            holder.updateMargins(position + 1, position + 1 == getItemCount());
        }

        @Override
        public int getItemCount() {
            return selectedMedia.size();
        }
    }
}
