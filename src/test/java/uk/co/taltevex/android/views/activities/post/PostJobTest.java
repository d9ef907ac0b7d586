/*
 * Tests posts end to end in three ways. It creates a post with a picked image from the home
 * button, then opens, edits and deletes it. It writes a post with a hashtag and a mention chosen
 * from suggestions. It pages through a post's comments. The tests click real views and menu items
 * through Robolectric shadows, and answer the image picker with a generated file. Each result is
 * checked both in the feed and on the server, through the app's API services and AppRule.get.
 * Small helpers type at the end of the box, pick the top suggestion, write a JPEG and fetch a
 * URL's status code.
 */
package uk.co.taltevex.android.views.activities.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.comments.CommentsService;
import uk.co.taltevex.android.data.repository.cloud.post.PostsService;
import uk.co.taltevex.android.data.repository.model.comments.v2.CreateComment;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.views.activities.MainActivity;
import uk.co.taltevex.android.views.activities.TagActivity;
import uk.co.taltevex.android.views.activities.listing.CommentAdapter;
import uk.co.taltevex.android.views.fragments.feed.FeedAdapter;
import uk.co.taltevex.android.views.fragments.feed.PostViewHolder;

@RunWith(RobolectricTestRunner.class)
public class PostJobTest {

    @Rule public final AppRule app = new AppRule();

    /** From the home post button, a post with an image is created, opened from the feed, edited and deleted. */
    @Test
    public void postWithImageIsCreatedShownEditedAndDeleted() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        String email = AppRule.newUser("Pat", "Poster");
        // Permissions are granted up front so that the add-image click reaches the picker.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The email makes the text unique, so the feed wait matches this run's post and not an
        // older one.
        String text = "Great night " + email;

        AppCompatActivity main = (AppCompatActivity) AppRule.start(new Intent(context, MainActivity.class));
        main.findViewById(R.id.fab_post).performClick();
        Activity create = AppRule.next();
        ((EditText) create.findViewById(R.id.create_post_text)).setText(text);
        create.findViewById(R.id.create_post_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        // Drains the same start from the application's queue, so the later getNextStartedActivity
        // calls see only the starts that follow.
        shadowOf(context).getNextStartedActivity();
        // Answers the picker with RESULT_OK and the file URI of a generated JPEG.
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(context))));
        RecyclerView picked = (RecyclerView) create.findViewById(R.id.create_post_media_recycler_view);
        AppRule.idleUntil(() -> picked.getAdapter().getItemCount() == 1);
        shadowOf(create).clickMenuItem(R.id.action_post);
        AppRule.idleUntil(create::isFinishing);
        // Drains the start recorded while posting, so that PostActivity is the next one read.
        shadowOf(context).getNextStartedActivity();

        // the new post heads the feed; tapping it opens the post with its image
        RecyclerView feed = (RecyclerView) main.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.listings_recycler_view);
        // Both conditions are needed, as the feed may first show an older item or a different
        // holder at position 0.
        AppRule.idleUntil(() -> feed.findViewHolderForAdapterPosition(0) instanceof PostViewHolder
                && text.equals(((Post) ((FeedAdapter) feed.getAdapter()).getItems().get(0)).getDescription()));
        Post created = (Post) ((FeedAdapter) feed.getAdapter()).getItems().get(0);
        // Status 200 shows the uploaded image is served at its media URI.
        assertEquals(200, fetch(created.getMainMedia().getUri()));
        ((PostViewHolder) feed.findViewHolderForAdapterPosition(0)).getClickableView().performClick();
        PostActivity post = (PostActivity) AppRule.next();
        AppRule.idleUntil(() -> AppRule.visibleTexts(post).contains(text));
        assertEquals(1, ((RecyclerView) post.findViewById(R.id.media_recycler_view)).getAdapter().getItemCount());
        assertTrue(((Toolbar) post.findViewById(R.id.toolbar)).getMenu().findItem(R.id.post_edit).isVisible());

        shadowOf(post).clickMenuItem(R.id.post_edit);
        Activity edit = AppRule.next();
        EditText editText = (EditText) edit.findViewById(R.id.create_post_text);
        assertEquals(text, editText.getText().toString());
        editText.setText("Edited " + text);
        shadowOf(edit).clickMenuItem(R.id.action_post);
        // Waits for both the edit screen to close and the open post to show the new text.
        AppRule.idleUntil(() -> edit.isFinishing() && AppRule.visibleTexts(post).contains("Edited " + text));

        shadowOf(post).clickMenuItem(R.id.post_delete);
        AppRule.idleUntil(post::isFinishing);
        // Fetching the deleted post must fail, and any exception type is accepted.
        assertThrows(Exception.class, () -> new PostsService().getApi().getPost(created.getId()).blockingGet());
        // findItem returns null once the post is gone from the feed.
        assertTrue(((FeedAdapter) feed.getAdapter()).findItem(created.getReference()) == null);
    }

    /** A post names a user and a tag picked from the suggestions: the user is notified and the tag opens its page from the feed. */
    @Test
    public void mentionAndTagPickedWhileWritingArePostedAsSmartTags() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // nanoTime keeps the email unique across runs.
        String tom = "tom" + System.nanoTime() + "@example.com";
        String tomId = AppRule.createUser(tom, "password1", "Tom", "Tagged");
        AppRule.newUser("Pia", "Poster");

        AppCompatActivity main = (AppCompatActivity) AppRule.start(new Intent(context, MainActivity.class));
        main.findViewById(R.id.fab_post).performClick();
        Activity create = AppRule.next();
        EditText box = (EditText) create.findViewById(R.id.create_post_text);
        RecyclerView suggestions = (RecyclerView) create.findViewById(R.id.suggestions_list);
        type(box, "Spare #lanternfest");
        pick(suggestions, "lanternfest");
        type(box, " wristband, @Tom");
        // Picking the user replaces "@Tom" with "@TomTagged", as the assertion below shows, and
        // the typed text then continues after it.
        pick(suggestions, "Tom Tagged");
        type(box, " are you keen?");
        assertEquals("Spare #lanternfest wristband, @TomTagged are you keen?", box.getText().toString());
        shadowOf(create).clickMenuItem(R.id.action_post);
        AppRule.idleUntil(create::isFinishing);
        shadowOf(context).getNextStartedActivity();

        // the post reaches the server holding the user's smart tag
        RecyclerView feed = (RecyclerView) main.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.listings_recycler_view);
        AppRule.idleUntil(() -> feed.findViewHolderForAdapterPosition(0) instanceof PostViewHolder
                && ((FeedAdapter) feed.getAdapter()).getItems().get(0) instanceof Post
                && ((Post) ((FeedAdapter) feed.getAdapter()).getItems().get(0)).getDescription().startsWith("Spare"));
        Post created = (Post) ((FeedAdapter) feed.getAdapter()).getItems().get(0);
        // The raw post JSON must name Tom's id as userId, which is how the mention reaches the
        // server.
        String sent = AppRule.get("/api/v2/posts/" + created.getId()).toString();
        assertTrue(sent.contains("\"userId\":\"" + tomId + "\""));

        // tapping the #tag in the feed row opens its tag page
        TextView row = (TextView) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.description);
        Spanned shown = (Spanned) row.getText();
        int at = shown.toString().indexOf("#lanternfest");
        // Takes the clickable span on the first character of the hashtag and clicks it directly on
        // the row.
        shown.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(row);
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(TagActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("#lanternfest", opened.getStringArrayListExtra("DATA").get(0));

        // the user named is told
        AppRule.logIn(tom, "password1");
        // Logged in as Tom, his notifications must include the tagging one.
        assertTrue(AppRule.get("/api/v1/notifications/mine").toString().contains("UserWasTaggedNotification"));
    }

    /** A post's comments past the first page of 100 are shown after that page, in order. */
    @Test
    public void commentsPastTheFirstPageFollowItInOrder() throws Exception {
        AppRule.newUser("Cal", "Commenter");
        Post post = AppRule.createPost("Great night");
        CommentsService.CommentsApi comments = new CommentsService().getCommentsApi();
        // 101 comments overflow the first page of 100 by one.
        for (int i = 0; i < 101; i++) {
            comments.createCommment(new CreateComment(new SmartText("Comment " + i), post.getReference())).blockingGet();
        }

        Activity shown = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("DATA", post));
        CommentAdapter adapter = (CommentAdapter) ((RecyclerView) shown.findViewById(R.id.comments_recycler_view)).getAdapter();
        // The count reaches 101 only after the second page is appended.
        AppRule.idleUntil(() -> adapter.getComments().size() == 101);
        // Items 99 and 100 straddle the page boundary, so they check that order holds across it.
        assertEquals("Comment 99", adapter.getComments().get(99).getText());
        assertEquals("Comment 100", adapter.getComments().get(100).getText());
    }

    /** Types at the end of the box, as a keyboard would. */
    private static void type(EditText box, String text) {
        // The cursor is moved to the end first, so the appended text sits where a keyboard would
        // leave it.
        box.setSelection(box.length());
        box.append(text);
    }

    /** Waits for the suggestion showing this text at the top of the list and picks it. */
    private static void pick(RecyclerView suggestions, String text) {
        // Suggestions arrive asynchronously, so the wait checks the first row's text before
        // clicking it.
        AppRule.idleUntil(() -> suggestions.getChildCount() > 0
                && text.equals(((TextView) suggestions.getChildAt(0).findViewById(R.id.hashtag_text)).getText().toString()));
        suggestions.getChildAt(0).performClick();
    }

    private static File jpeg(Application context) throws Exception {
        File file = new File(context.getCacheDir(), "picked.jpg");
        // Writes a blank 40 by 30 RGB image as JPEG with ImageIO, which is available because the
        // tests run on the JVM.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static int fetch(String url) throws Exception {
        // try-with-resources closes the response once the code is read.
        try (Response response = OKHTTPClient.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code();
        }
    }
}
