/*
 * Tracks who liked an item as a list of user ids plus a separate total, mapped by Gson from the
 * users and total keys. It is carried through a Parcel as the list followed by the count. like and
 * unlike change both, keyed by the current user's id from Helpers.getUserId.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import uk.co.taltevex.android.utils.Helpers;

public class LikedBy implements Parcelable {


    @SerializedName("users")
    private ArrayList<String> users = new ArrayList<>();

    @SerializedName("total")
    private int total = 0;

    public ArrayList<String> getUsers() {
        return users;
    }

    public void like(Context context){
        // There is no duplicate check: liking twice adds the id twice and raises the total by 2.
        total++;
        users.add(Helpers.getUserId(context));
    }

    public void unlike(Context context){
        // ArrayList.remove(Object) drops only the first matching id. The total falls even when the
        // id was absent, so it can go below zero.
        total--;
        users.remove(Helpers.getUserId(context));
    }

    public void setUsers(ArrayList<String> users) {
        this.users = users;
    }

    public boolean likedByMe(Context context){
        return users.contains(Helpers.getUserId(context));
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(users);
        out.writeInt(total);
    }

    public LikedBy(){

    }

    protected LikedBy(Parcel input) {
        users = input.createStringArrayList();
        total = input.readInt();
    }

    public static final Parcelable.Creator<LikedBy> CREATOR = new Parcelable.Creator<LikedBy>() {

        @Override
        public LikedBy createFromParcel(Parcel source) {
            return new LikedBy(source);
        }

        @Override
        public LikedBy[] newArray(int size) {
            return new LikedBy[size];
        }
    };


    public int describeContents() {
        return 0;
    }
}
