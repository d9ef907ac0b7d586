// Stand-in for the app's modified copy of LinkedIn Spyglass (MentionsEditable): editor text whose MentionSpans survive parcelling.
package spyglass.mentions;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;

public class MentionsEditable extends SpannableStringBuilder implements Parcelable {

    public MentionsEditable(CharSequence text) {
        super(text);
    }

    public MentionSpan getMentionSpanAtOffset(int index) {
        for (MentionSpan span : getSpans(0, length(), MentionSpan.class)) {
            if (getSpanStart(span) <= index && index < getSpanEnd(span)) {
                return span;
            }
        }
        return null;
    }

    public MentionSpan getMentionSpanStartingAt(int index) {
        for (MentionSpan span : getSpans(0, length(), MentionSpan.class)) {
            if (getSpanStart(span) == index) {
                return span;
            }
        }
        return null;
    }

    public MentionSpan getMentionSpanEndingAt(int index) {
        for (MentionSpan span : getSpans(0, length(), MentionSpan.class)) {
            if (getSpanEnd(span) == index) {
                return span;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
        MentionSpan[] spans = getSpans(0, length(), MentionSpan.class);
        dest.writeInt(spans.length);
        for (MentionSpan span : spans) {
            dest.writeInt(getSpanStart(span));
            dest.writeInt(getSpanEnd(span));
            dest.writeParcelable(span.getMention(), flags);
        }
    }

    public static final Parcelable.Creator<MentionsEditable> CREATOR = new Parcelable.Creator<MentionsEditable>() {
        @Override
        public MentionsEditable createFromParcel(Parcel in) {
            MentionsEditable text = new MentionsEditable(in.readString());
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                int start = in.readInt();
                int end = in.readInt();
                Mentionable mention = in.readParcelable(Mentionable.class.getClassLoader());
                // Only the mention is parcelled, so a restored span comes back unselected, unlike
                // Spyglass, which parcels the MentionSpan itself with its selected state.
                MentionSpan span = new MentionSpan(mention);
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return text;
        }

        @Override
        public MentionsEditable[] newArray(int size) {
            return new MentionsEditable[size];
        }
    };
}
