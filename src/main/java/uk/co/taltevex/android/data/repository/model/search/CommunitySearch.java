/*
 * Wraps the list of Community results; the list is null if it is never assigned.
 */
package uk.co.taltevex.android.data.repository.model.search;

import java.util.ArrayList;

public class CommunitySearch {

    private ArrayList<Community> communities;

    public ArrayList<Community> getCommunities() {
        return communities;
    }
}
