/*
 * Identifies what an action targets: either an id with a ReferenceType or, for a community, a list
 * of hashtags. It is parcelled with the type stored as its ordinal. equals(Reference) treats two
 * community references as equal when they hold the same tags in any order, and compares type and
 * id for the other kinds.
 */
package uk.co.taltevex.android.data.repository.model.post;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;

public class Reference implements Parcelable {

    public static final Creator<Reference> CREATOR = new Creator<Reference>() {
        @Override
        public Reference createFromParcel(Parcel in) {
            return new Reference(in);
        }

        @Override
        public Reference[] newArray(int size) {
            return new Reference[size];
        }
    };
    private String id;
    private ReferenceType type;
    private ArrayList<String> hashTags;

    public Reference(String id, ReferenceType type) {
        this.id = id;
        this.type = type;
    }

    /**
     * A community reference carries tags but no id, so id stays null.
     */
    public Reference(ArrayList<String> hashTags) {
        type = ReferenceType.CommunityReference;
        this.hashTags = hashTags;
    }

    protected Reference(Parcel in) {
        id = in.readString();
        int tmpType = in.readInt();
        // The ordinal depends on the declaration order in ReferenceType, so reordering its
        // constants changes which type a parcelled value restores to; -1 means null.
        type = tmpType == -1 ? null : ReferenceType.values()[tmpType];
        hashTags = in.createStringArrayList();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ReferenceType getType() {
        return type;
    }

    public void setType(ReferenceType type) {
        this.type = type;
    }

    public ArrayList<String> getHashTags() {
        return hashTags;
    }

    public void setHashTags(ArrayList<String> hashTags) {
        this.hashTags = hashTags;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections and equals(Object) calls still
     * compare identity.
     */
    public boolean equals(Reference ref) {
        if (ref == null) {
            return false;
        } else {
            // Calls getType() on both sides, so both types must be non-null; ids are ignored when
            // both are community references.
            if (ref.getType().equals(ReferenceType.CommunityReference) && getType().equals(ReferenceType.CommunityReference)) {
                // Sorts copies of both tag lists so order does not matter: [b, a] equals [a, b],
                // but [a, a] does not equal [a].
                String[] refTags = ref.getHashTags().toArray(new String[0]);
                Arrays.sort(refTags);
                String[] thisTags = getHashTags().toArray(new String[0]);
                Arrays.sort(thisTags);
                return Arrays.equals(refTags, thisTags);
            } else if (ref.getType().equals(getType()) && ref.getId().equals(getId())) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeStringList(hashTags);
    }
}
