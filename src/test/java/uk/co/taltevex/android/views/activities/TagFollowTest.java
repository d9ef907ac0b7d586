package uk.co.taltevex.android.views.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class TagFollowTest {

    @Rule public final AppRule app = new AppRule();

    /** A tag's page lists its posts, and its follow item follows and unfollows the tag. */
    @Test
    public void tagPageShowsItsPostsAndFollowsAndUnfollowsTheTag() throws Exception {
        AppRule.newUser("Tia", "Tagger");
        String tag = "gig" + System.nanoTime();
        AppRule.createPost("Who is going? #" + tag);

        // as a tapped hashtag in a post does
        TagActivity.startWithTag(Robolectric.buildActivity(Activity.class).setup().get(), "#" + tag);
        Activity page = AppRule.next();
        // The post arrives asynchronously, so the test waits for its text rather than asserting at
        // once.
        AppRule.idleUntil(() -> AppRule.visibleTexts(page).contains("Who is going? #" + tag));
        MenuItem follow = ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.follow_community);
        assertEquals("Follow", follow.getTitle().toString());

        shadowOf(page).clickMenuItem(R.id.follow_community);
        AppRule.idleUntil(() -> "Following".contentEquals(follow.getTitle()));
        assertEquals(true, following(tag));

        shadowOf(page).clickMenuItem(R.id.follow_community);
        AppRule.idleUntil(() -> "Follow".contentEquals(follow.getTitle()));
        assertEquals(false, following(tag));
    }

    private static boolean following(String tag) throws Exception {
        return AppRule.get("/api/v2/follows/community?hashTag=" + tag).get("following").getAsBoolean();
    }
}
