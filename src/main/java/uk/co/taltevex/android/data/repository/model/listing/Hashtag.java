/*
 * Adapts a hashtag to the Spyglass Mentionable interface, so it can show as a suggestion and be
 * inserted as a mention. It is Parcelable through a write and read pair of its two strings.
 */
package uk.co.taltevex.android.data.repository.model.listing;

import android.os.Parcel;
import android.os.Parcelable;

import spyglass.mentions.Mentionable;

public class Hashtag implements Mentionable {

    String hashTagString;
    String displayText;

    public Hashtag(String hashTagString, String displayText) {
        this.hashTagString = hashTagString;
        this.displayText = displayText;
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode mode) {
        // Returns the same text for every display mode; the trailing space separates the inserted
        // tag from what is typed next.
        return hashTagString + " "; // add trailing space
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        // A backspace into the mention removes the whole tag rather than one character.
        return MentionDeleteStyle.FULL_DELETE;
    }

    public int getSuggestibleId() {
        // The id is the tag string's hash, so two Hashtags with equal tag strings share an id
        // whatever their display text.
        return hashTagString.hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return displayText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hashTagString);
        dest.writeString(this.displayText);
    }

    protected Hashtag(Parcel in) {
        this.hashTagString = in.readString();
        this.displayText = in.readString();
    }

    public static final Parcelable.Creator<Hashtag> CREATOR = new Parcelable.Creator<Hashtag>() {
        @Override
        public Hashtag createFromParcel(Parcel source) {
            return new Hashtag(source);
        }

        @Override
        public Hashtag[] newArray(int size) {
            return new Hashtag[size];
        }
    };
}
