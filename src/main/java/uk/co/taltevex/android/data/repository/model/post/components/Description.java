/*
 * Post component that holds one SmartText value and reports the SmartText component type, which is
 * how the JSON adapter recognises it. It is parcelled as the type's ordinal followed by the
 * SmartText parcelable, and the protected Parcel constructor reads them back in that order.
 */
package uk.co.taltevex.android.data.repository.model.post.components;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.taltevex.android.data.repository.model.post.Component;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;

public class Description implements Parcelable, Component {
    public static final Parcelable.Creator<Description> CREATOR = new Parcelable.Creator<Description>() {
        @Override
        public Description createFromParcel(Parcel source) {
            return new Description(source);
        }

        @Override
        public Description[] newArray(int size) {
            return new Description[size];
        }
    };
    private ComponentType type = ComponentType.SmartText;
    private SmartText smartText;
    public Description() {
    }

    protected Description(Parcel in) {
        int tmpType = in.readInt();
        // -1 marks a null type; any other value indexes values(), so a written ordinal only
        // decodes correctly against the same constant order.
        this.type = tmpType == -1 ? null : ComponentType.values()[tmpType];
        this.smartText = in.readParcelable(SmartText.class.getClassLoader());
    }

    public SmartText getSmartText() {
        return smartText;
    }

    public void setSmartText(SmartText smartText) {
        this.smartText = smartText;
    }

    @Override
    public ComponentType getType() {
        return type;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read order in the Parcel constructor: the type int first, then
        // smartText.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.smartText, flags);
    }
}
