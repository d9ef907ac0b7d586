/*
 * Holds a listing's offer, chat-group and comment counts, its status and its last comment, and
 * moves the counts and status through an Android Parcel. The parcel constructor reads values back
 * in exactly the order writeToParcel writes them, so the two must change together.
 */
package uk.co.taltevex.android.data.repository.model.listings;

import android.os.Parcel;
import android.os.Parcelable;

public class Availability implements Parcelable {

    int numberOfOffers;
    int numberOfChatGroups;
    int numberOfComments;

    public enum Status{
        AVAILABLE,
        SOLD,
        REMOVED,
        EXPIRED,
        UNKNOWN
    }

    Status status;

    LastComment lastComment;


    public int getNumberOfComments() {
        return numberOfComments;
    }

    public void setNumberOfComments(int numberOfComments) {
        this.numberOfComments = numberOfComments;
    }

    public int getNumberOfOffers() {
        return numberOfOffers;
    }

    public void setNumberOfOffers(int numberOfOffers) {
        this.numberOfOffers = numberOfOffers;
    }

    public int getNumberOfChatGroups() {
        return numberOfChatGroups;
    }

    public void setNumberOfChatGroups(int numberOfChatGroups) {
        this.numberOfChatGroups = numberOfChatGroups;
    }

    public Status getStatus() {
        // A status that was never set, or came back null from a parcel, reads as UNKNOWN, so
        // callers never get null.
        if(status == null) return Status.UNKNOWN;
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public LastComment getLastComment() {
        return lastComment;
    }

    public void setLastComment(LastComment lastComment) {
        this.lastComment = lastComment;
    }



    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeInt(numberOfOffers);
        out.writeInt(numberOfChatGroups);
        out.writeInt(numberOfComments);
        // Status is written as its ordinal, with -1 marking null. lastComment is not written, so
        // an Availability rebuilt from a Parcel has a null lastComment.
        out.writeInt(status == null ? -1 : status.ordinal());
    }

    public Availability(){

    }

    protected Availability(Parcel input) {
        numberOfOffers = input.readInt();
        numberOfChatGroups = input.readInt();
        numberOfComments = input.readInt();
        int tmpStatus = input.readInt();
        // The ordinal is mapped back through values(), so the enum's constant order must match the
        // writer's. A -1 restores null, which getStatus then reports as UNKNOWN.
        this.status = tmpStatus == -1 ? null :  Status.values()[tmpStatus];

    }

    public static final Parcelable.Creator<Availability> CREATOR = new Parcelable.Creator<Availability>() {

        @Override
        public Availability createFromParcel(Parcel source) {
            return new Availability(source);
        }

        @Override
        public Availability[] newArray(int size) {
            return new Availability[size];
        }
    };


    public int describeContents() {
        return 0;
    }
}
