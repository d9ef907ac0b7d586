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
import android.widget.EditText;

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
import uk.co.taltevex.android.data.repository.cloud.post.PostsService;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.views.activities.MainActivity;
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
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String text = "Great night " + email;

        AppCompatActivity main = (AppCompatActivity) AppRule.start(new Intent(context, MainActivity.class));
        main.findViewById(R.id.fab_post).performClick();
        Activity create = AppRule.next();
        ((EditText) create.findViewById(R.id.create_post_text)).setText(text);
        create.findViewById(R.id.create_post_add_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        shadowOf(context).getNextStartedActivity();
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(context))));
        RecyclerView picked = (RecyclerView) create.findViewById(R.id.create_post_media_recycler_view);
        AppRule.idleUntil(() -> picked.getAdapter().getItemCount() == 1);
        shadowOf(create).clickMenuItem(R.id.action_post);
        AppRule.idleUntil(create::isFinishing);
        shadowOf(context).getNextStartedActivity();

        // the new post heads the feed; tapping it opens the post with its image
        RecyclerView feed = (RecyclerView) main.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.listings_recycler_view);
        AppRule.idleUntil(() -> feed.findViewHolderForAdapterPosition(0) instanceof PostViewHolder
                && text.equals(((Post) ((FeedAdapter) feed.getAdapter()).getItems().get(0)).getDescription()));
        Post created = (Post) ((FeedAdapter) feed.getAdapter()).getItems().get(0);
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
        AppRule.idleUntil(() -> edit.isFinishing() && AppRule.visibleTexts(post).contains("Edited " + text));

        shadowOf(post).clickMenuItem(R.id.post_delete);
        AppRule.idleUntil(post::isFinishing);
        assertThrows(Exception.class, () -> new PostsService().getApi().getPost(created.getId()).blockingGet());
        assertTrue(((FeedAdapter) feed.getAdapter()).findItem(created.getReference()) == null);
    }

    private static File jpeg(Application context) throws Exception {
        File file = new File(context.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static int fetch(String url) throws Exception {
        try (Response response = OKHTTPClient.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code();
        }
    }
}
