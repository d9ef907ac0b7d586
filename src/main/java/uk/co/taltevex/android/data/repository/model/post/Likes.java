/*
 * Tracks a post's like state: whether the current user liked it, the total count and a list of
 * recent Like entries. like and unlike change this state locally, using the signed-in user's
 * profile and id from Helpers. The Parcel constructor reads fields in the same order writeToParcel
 * writes them.
 */
package uk.co.taltevex.android.data.repository.model.post;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import uk.co.taltevex.android.utils.Helpers;

public class Likes implements Parcelable {

    public static final Creator<Likes> CREATOR = new Creator<Likes>() {
        @Override
        public Likes createFromParcel(Parcel in) {
            return new Likes(in);
        }

        @Override
        public Likes[] newArray(int size) {
            return new Likes[size];
        }
    };
    private boolean byMe = false;
    private int total = 0;
    private ArrayList<Like> latest = new ArrayList<>();

    public Likes() {
    }

    /**
     * The order byMe, total, latest must match writeToParcel; changing one side alone misreads the
     * parcel.
     */
    protected Likes(Parcel in) {
        byMe = in.readByte() != 0;
        total = in.readInt();
        latest = in.createTypedArrayList(Like.CREATOR);
    }

    /**
     * Does nothing if already liked, so repeated calls add one at most: a total of 4 becomes 5
     * once.
     */
    public void like(Context context) {
        if (!byMe) {
            byMe = true;
            total++;

            Like like = new Like();
            like.setCreatedAt(new Date());
            like.setUpdatedAt(new Date());

            // Each step of this chain is dereferenced, so it needs a stored token that has a
            // profile with a public part.
            like.setUserPublicProfile(Helpers.getToken(context).getData().getProfile().getPublic());
            latest.add(like);
        }
    }

    public void unlike(Context context) {
        if (byMe) {
            byMe = false;
            total--;
            Like like = null;
            for (Like l : latest) {
                // Keeps the last entry whose profile user id matches the signed-in user; entries
                // with no profile are skipped.
                if (l.getUserPublicProfile() != null && l.getUserPublicProfile().getUserId().equals(Helpers.getUserId(context))) {
                    like = l;
                }
            }
            // If nothing matched, like is null and remove(null) leaves the list as it was, while
            // byMe and total are still updated.
            latest.remove(like);

        }
    }

    public boolean isByMe() {
        return byMe;
    }

    public void setByMe(boolean byMe) {
        this.byMe = byMe;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<Like> getRecent() {
        return latest;
    }

    public void setRecent(ArrayList<Like> latest) {
        this.latest = latest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (byMe ? 1 : 0));
        dest.writeInt(total);
        dest.writeTypedList(latest);
    }
}
