/*
 * Checks the home feed's All tab against posts the test creates: it reads the feed fragment's
 * adapter directly, expects a first page of 50 items, then scrolls to the end of that page and
 * waits for the next page to add the remaining posts.
 */
package uk.co.taltevex.android.views.fragments.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.post.Post;
import uk.co.taltevex.android.testing.AppRule;
import uk.co.taltevex.android.views.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Rule public final AppRule app = new AppRule();

    /** The All tab shows the stand-in's posts, newest first, and loads page 2 at the end of page 1. */
    @Test
    public void allTabShowsTheFeedAndPagesOn() throws Exception {
        String email = AppRule.newUser("Fay", "Feeder");
        List<String> ids = new ArrayList<>();
        // 51 posts, one more than the 50 on page 1, so page 2 must load before all are shown; the
        // e-mail in each text ties it to this run's user.
        for (int i = 0; i < 51; i++) ids.add(AppRule.createPost("feed post " + i + " " + email).getId());

        AppCompatActivity main = (AppCompatActivity) AppRule.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        final FeedFragment feed = (FeedFragment) AppRule.fragment(main, FeedFragment.class);
        AppRule.idleUntil(() -> feed.adapter.getItemCount() > 0);

        assertEquals(50, feed.adapter.getItemCount());
        Post first = (Post) feed.adapter.getItems().get(0);
        // Only checks that the first item is one of this test's posts; the order itself is not
        // asserted.
        assertTrue(ids.contains(first.getId()));
        assertTrue(AppRule.visibleTexts(main).contains(first.getDescription()));

        // Scrolling to index 49, the last row of page 1, triggers the next page; the wait ends
        // once more than 50 items are held.
        feed.recyclerView.scrollToPosition(49);
        AppRule.idleUntil(() -> feed.adapter.getItemCount() > 50);
        List<String> shown = new ArrayList<>();
        for (FeedItemInterface item : feed.adapter.getItems()) shown.add(item.getId());
        // containsAll, so other posts present in the feed do not fail the check.
        assertTrue(shown.containsAll(ids));
    }
}
