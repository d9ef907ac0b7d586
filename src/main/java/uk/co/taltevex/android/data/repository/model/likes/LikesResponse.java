/*
 * Likes on an item as read from "data", with a helper that pulls out each liker's public profile.
 */
package uk.co.taltevex.android.data.repository.model.likes;

import java.util.ArrayList;

import uk.co.taltevex.android.data.repository.model.post.Like;
import uk.co.taltevex.android.data.repository.model.profile.Public;

public class LikesResponse {

    private ArrayList<Like> data;

    public ArrayList<Like> getData() {
        return data;
    }

    /**
     * Returns one profile per like, in list order. If "data" was missing, data is null and the
     * loop throws a NullPointerException.
     */
    public ArrayList<Public> getPublicProfiles() {
        ArrayList<Public> publicProfiles = new ArrayList<>();
        for (Like like : data) {
            publicProfiles.add(like.getUserPublicProfile());
        }
        return publicProfiles;
    }
}
