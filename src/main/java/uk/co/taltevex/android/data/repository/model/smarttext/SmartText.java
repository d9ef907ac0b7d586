package uk.co.taltevex.android.data.repository.model.smarttext;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.e;
import com.google.gson.h;
import com.google.gson.k;
import com.google.gson.n;

import java.util.ArrayList;

import spyglass.a.a_2;
import spyglass.a.d;
import spyglass.ui.MentionsEditText;

/**
 * Ordered list of plain strings and smart tags that can be read from JSON or an editor and written
 * back as JSON, text or Parcel.
 */
public class SmartText implements Parcelable {
    private ArrayList<SmartTextItem> smartText;

    /**
     * Separator for getSmartTextAsDelimitedString.
     */
    public static final String DEFAULT_DELIMITER = ", ";

    public enum SmartTextMode {
        BEFORE, AFTER, ALL
    }

    public SmartText(d smartText) {
        this.smartText = convertMentionsEditableToSmartText(0, smartText, SmartTextMode.ALL);
    }

    public SmartText(d smartText, int currentPosition, SmartTextMode mode) {
        this.smartText = convertMentionsEditableToSmartText(currentPosition, smartText, mode);
    }

    public SmartText(ArrayList<SmartTextItem> smartTextItems) {
        smartText = smartTextItems;
    }

    public SmartText(String string) {
        this.smartText = new ArrayList<>();
        smartText.add(new SmartTextItem(string));
    }

    public SmartText(k smartTextJson) {
        this(smartTextJson, false);
    }

    /**
     * Only an input passing h() is read. Elements passing neither check below are dropped.
     */
    public SmartText(k smartTextJson, boolean advanceSpaceHack) {
        e gson = new e();
        smartText = new ArrayList<>();

        if (smartTextJson.h()) {
            for (k jsonElement : smartTextJson.m()) {
                // With advanceSpaceHack, an element whose text is exactly one space is not added
                // as a string item.
                if (jsonElement.j() && (!advanceSpaceHack || !jsonElement.c().equals(" "))) {
                    smartText.add(new SmartTextItem(jsonElement.c()));
                } else if (jsonElement.i()) {
                    SmartTag tag = gson.a(jsonElement, SmartTag.class);
                    // Keeps the source JSON so getSmartTextAsJsonArray can send this tag back
                    // unchanged.
                    tag.setOriginalJSONObject(jsonElement.toString());
                    smartText.add(new SmartTextItem(tag));
                }
            }
        }
    }

    public void insertSmartTextIntoMentionsEditText(MentionsEditText poster) {
        for (SmartTextItem item : smartText) {
            if (item.isSmartTag()) {
                poster.b(item.getSmartTag());
            } else if (item.isString()) {
                poster.append(item.getString()); // Simplification, appended to the end, not at cursor pos
            }
        }
    }

    /**
     * Offsets count tag text and string lengths in order. A tag is found only when charIndex is
     * exactly its start offset: for "hi " then "#rock", index 3 returns the tag and index 4
     * returns null.
     */
    public SmartTag getSmartTagAtIndex(int charIndex) {
        int tmpStringIndex = 0;

        for (SmartTextItem item : smartText) {
            if (item.isSmartTag()) {
                if (tmpStringIndex == charIndex) {
                    return item.getSmartTag();
                }
                tmpStringIndex += item.getSmartTag().getTag().length();
            } else if (item.isString()) {
                tmpStringIndex += item.getString().length();
            }
        }
        return null;
    }

    public k getSmartTagJsonAtIndex(int charIndex) {
        n parser = new n();
        SmartTag tag = getSmartTagAtIndex(charIndex);
        if (tag != null) {
            return parser.a(tag.getOriginalJSONObject()).l();
        }
        return null;
    }

    /**
     * BEFORE reads from 0 up to the cursor, AFTER from the cursor to the end, and ALL the whole
     * text. Plain text is buffered and flushed as one string item before each tag start.
     */
    private ArrayList<SmartTextItem> convertMentionsEditableToSmartText(int currentCursorPosition, d smartTextContainer, SmartTextMode smartTextMode) {
        int minIndex = 0;
        int maxIndex = smartTextContainer.length();

        switch (smartTextMode) {
            case BEFORE:
                maxIndex = currentCursorPosition;
                break;
            case AFTER:
                minIndex = currentCursorPosition;
                break;
        }
        StringBuilder textBuffer = new StringBuilder();
        ArrayList<SmartTextItem> joinedSmartText = new ArrayList<>();

        // The end index is exclusive, so in BEFORE mode the character at the cursor is left out.
        for (int i = minIndex; i < maxIndex; i++) {
            if (smartTextContainer.a(i) != null) {
                a_2 nextSpan = smartTextContainer.c(i + 1);
                a_2 thisSpan = smartTextContainer.c(i);
                if (smartTextContainer.b(i) != null) {  // beginning of smartTag
                    // Empty buffers are never emitted, so two adjacent tags produce no empty
                    // string item between them.
                    if (!textBuffer.toString().equals("")) {
                        joinedSmartText.add(new SmartTextItem(textBuffer.toString()));
                    }
                    textBuffer = new StringBuilder();
                } else if (nextSpan != null) {
                    joinedSmartText.add(new SmartTextItem((SmartTag) nextSpan.a()));
                } else if (thisSpan != null) {
                    textBuffer.append(smartTextContainer.charAt(i));
                }
            } else {
                textBuffer.append(smartTextContainer.charAt(i));
            }
        }
        String finalBuffer = textBuffer.toString();
        // Flushes text that follows the last tag.
        if (!finalBuffer.equals("")) {
            joinedSmartText.add(new SmartTextItem(finalBuffer));
        }
        return joinedSmartText;
    }

    public ArrayList<SmartTextItem> getSmartText() {
        return smartText;
    }

    public void setSmartText(ArrayList<SmartTextItem> smartText) {
        this.smartText = smartText;
    }

    /**
     * Tags are emitted from their stored original JSON, so each one needs that string set. Items
     * that are neither tag nor string are skipped.
     */
    public h getSmartTextAsJsonArray(boolean underscoreInSmartTextString) {
        h jsonArray = new h();
        ArrayList<SmartTextItem> smartTextToOutput = this.smartText;
        n parser = new n();

        for (SmartTextItem item : smartTextToOutput) {
            if (item.isSmartTag()) {
                jsonArray.a(parser.a(item.getSmartTag().getOriginalJSONObject()).l());
            } else if (item.isString()) {
                // String data can optionally be converted to an underscored hashtag
                if (!underscoreInSmartTextString) {
                    jsonArray.a(item.getString());
                } else {
                    jsonArray.a(convertStringToUnderscoredHashtag(item.getString()));
                }
            }
        }
        return jsonArray;
    }

    /**
     * Only the space character is replaced: "rock night" gives "#rock_night".
     */
    private String convertStringToUnderscoredHashtag(String inString) {
        return "#" + inString.replace(" ", "_");
    }

    public h getSmartTextAsJsonArray() {
        return getSmartTextAsJsonArray(false);
    }

    public String getSmartTextAsJsonArrayString() {
        return getSmartTextAsJsonArray().toString();
    }

    /**
     * Tags contribute their tag text here, while the delimited form uses their display text.
     */
    public String getSmartTextAsString() {
        ArrayList<SmartTextItem> smartTextToOutput = this.smartText;
        StringBuilder sb = new StringBuilder();

        for (SmartTextItem item : smartTextToOutput) {
            if (item.isSmartTag()) {
                sb.append(item.getSmartTag().getTag());
            } else if (item.isString()) {
                sb.append(item.getString());
            }
        }
        return sb.toString();
    }

    /**
     * Delimiter only between items, none trailing: a tag displayed as "London" and the string
     * "Friday" give "London, Friday". An item that is neither kind adds nothing, but still gets a
     * delimiter.
     */
    public String getSmartTextAsDelimitedString(String inDelimiter) {
        ArrayList<SmartTextItem> smartTextToOutput = this.smartText;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < smartTextToOutput.size(); i++) {
            SmartTextItem item = smartTextToOutput.get(i);
            if (item.isSmartTag()) {
                sb.append(item.getSmartTag().getDisplay());
            } else if (item.isString()) {
                sb.append(item.getString());
            }
            if (i < smartTextToOutput.size() - 1) {
                sb.append(inDelimiter);
            }
        }
        return sb.toString();
    }

    public boolean isEmpty() {
        return smartText != null && smartText.isEmpty();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the list back with the matching CREATOR.
        dest.writeTypedList(this.smartText);
    }

    protected SmartText(Parcel in) {
        this.smartText = in.createTypedArrayList(SmartTextItem.CREATOR);
    }

    public static final Parcelable.Creator<SmartText> CREATOR = new Parcelable.Creator<SmartText>() {
        @Override
        public SmartText createFromParcel(Parcel source) {
            return new SmartText(source);
        }

        @Override
        public SmartText[] newArray(int size) {
            return new SmartText[size];
        }
    };
}
