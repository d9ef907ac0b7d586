/*
 * Search result for one community: its name as SmartText and a post count that defaults to 0 when
 * absent.
 */
package uk.co.taltevex.android.data.repository.model.search;

import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;

public class Community {

    private SmartText communityName;

    private int numberOfPosts;

    public SmartText getCommunityName() {
        return communityName;
    }

    public int getNumberOfPosts() {
        return numberOfPosts;
    }
}
