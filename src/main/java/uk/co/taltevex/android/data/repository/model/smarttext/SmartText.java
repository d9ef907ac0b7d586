/*
 * An ordered list of SmartTextItem values, each either plain text or a SmartTag, that moves smart
 * text between three forms: a JSON array, text in a mention-editing field, and flat strings. It is
 * built from a MentionsEditable by walking its characters and mention spans, from a JSON array by
 * parsing each element, or from a single string. Output methods write tags back from their stored
 * original JSON or read their tag or display text, and they can insert everything into a
 * MentionsEditText. It parcels only the item list, and each item parcels itself.
 */
package uk.co.taltevex.android.data.repository.model.smarttext;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import spyglass.mentions.MentionSpan;
import spyglass.mentions.MentionsEditable;
import spyglass.ui.MentionsEditText;

public class SmartText implements Parcelable {
    private ArrayList<SmartTextItem> smartText;

    public static final String DEFAULT_DELIMITER = ", ";

    public enum SmartTextMode {
        /**
         * BEFORE keeps the characters before the given offset, AFTER keeps those from the offset
         * to the end, and ALL keeps the whole text.
         */
        BEFORE, AFTER, ALL
    }

    public SmartText(MentionsEditable smartText) {
        this.smartText = convertMentionsEditableToSmartText(0, smartText, SmartTextMode.ALL);
    }

    public SmartText(MentionsEditable smartText, int currentPosition, SmartTextMode mode) {
        this.smartText = convertMentionsEditableToSmartText(currentPosition, smartText, mode);
    }

    /**
     * Stores the given list itself, so later changes to that list show here.
     */
    public SmartText(ArrayList<SmartTextItem> smartTextItems) {
        smartText = smartTextItems;
    }

    public SmartText(String string) {
        this.smartText = new ArrayList<>();
        smartText.add(new SmartTextItem(string));
    }

    public SmartText(JsonElement smartTextJson) {
        this(smartTextJson, false);
    }

    /**
     * Only an input passing isJsonArray() is read. Elements passing neither check below are dropped.
     */
    public SmartText(JsonElement smartTextJson, boolean advanceSpaceHack) {
        // smartTextJson must be non-null. A non-array input leaves an empty list. Each object
        // element becomes a SmartTag that keeps its JSON string for later output.
        Gson gson = new Gson();
        smartText = new ArrayList<>();

        if (smartTextJson.isJsonArray()) {
            for (JsonElement jsonElement : smartTextJson.getAsJsonArray()) {
                // With advanceSpaceHack true, a " " element fails this check and, not being an
                // object, is dropped. Numbers and booleans pass as primitives and are stored as
                // their string form.
                if (jsonElement.isJsonPrimitive() && (!advanceSpaceHack || !jsonElement.getAsString().equals(" "))) {
                    smartText.add(new SmartTextItem(jsonElement.getAsString()));
                } else if (jsonElement.isJsonObject()) {
                    SmartTag tag = gson.fromJson(jsonElement, SmartTag.class);
                    tag.setOriginalJSONObject(jsonElement.toString());
                    smartText.add(new SmartTextItem(tag));
                }
            }
        }
    }

    /**
     * Walks the items in order, inserting tags as mention spans and strings as plain text. An item
     * with neither value is skipped.
     */
    public void insertSmartTextIntoMentionsEditText(MentionsEditText poster) {
        for (SmartTextItem item : smartText) {
            if (item.isSmartTag()) {
                poster.insertMentionWithoutToken(item.getSmartTag());
            } else if (item.isString()) {
                poster.append(item.getString()); // Simplification, appended to the end, not at cursor pos
            }
        }
    }

    /**
     * Counts characters in the layout getSmartTextAsString produces, measuring tags by their tag
     * text. It returns the tag that starts exactly at charIndex, else null. Example: items "go "
     * and tag "#gig" occupy offsets 0-2 and 3-6, so index 3 returns the tag and index 4 returns
     * null.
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

    /**
     * Returns a fresh JsonObject parsed from the found tag's stored JSON, or null when no tag
     * starts at charIndex.
     */
    public JsonElement getSmartTagJsonAtIndex(int charIndex) {
        JsonParser parser = new JsonParser();
        SmartTag tag = getSmartTagAtIndex(charIndex);
        if (tag != null) {
            return parser.parse(tag.getOriginalJSONObject()).getAsJsonObject();
        }
        return null;
    }

    /**
     * Scans the offsets from minIndex up to but not including maxIndex once, gathering plain
     * characters in textBuffer. At a mention span's first character the buffer is flushed as a
     * string item, the span's middle characters are dropped, and at its last character the span's
     * SmartTag is added. Example: "go " followed by a mention over offsets 3 to 6 flushes "go " at
     * 3, skips 4 and 5, and adds the tag at 6.
     */
    private ArrayList<SmartTextItem> convertMentionsEditableToSmartText(int currentCursorPosition, MentionsEditable smartTextContainer, SmartTextMode smartTextMode) {
        int minIndex = 0;
        int maxIndex = smartTextContainer.length();

        // In BEFORE mode, an offset inside a span stops the scan before that span's last
        // character, so that tag is left out.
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

        for (int i = minIndex; i < maxIndex; i++) {
            if (smartTextContainer.getMentionSpanAtOffset(i) != null) {
                MentionSpan nextSpan = smartTextContainer.getMentionSpanEndingAt(i + 1);
                MentionSpan thisSpan = smartTextContainer.getMentionSpanEndingAt(i);
                if (smartTextContainer.getMentionSpanStartingAt(i) != null) {  // beginning of smartTag
                    if (!textBuffer.toString().equals("")) {
                        joinedSmartText.add(new SmartTextItem(textBuffer.toString()));
                    }
                    textBuffer = new StringBuilder();
                } else if (nextSpan != null) {
                    // The mention is cast to SmartTag, so every mention in the field must be a
                    // SmartTag.
                    joinedSmartText.add(new SmartTextItem((SmartTag) nextSpan.getMention()));
                } else if (thisSpan != null) {
                    textBuffer.append(smartTextContainer.charAt(i));
                }
            } else {
                textBuffer.append(smartTextContainer.charAt(i));
            }
        }
        // Flushes the text after the last tag. Empty text is never added as an item, so an empty
        // range yields an empty list.
        String finalBuffer = textBuffer.toString();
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
     * Tags are written from their stored original JSON, not their current fields, so each tag
     * needs that string, and setter changes do not appear in the output. With
     * underscoreInSmartTextString true, a string such as "big gig" is written as "#big_gig".
     */
    public JsonArray getSmartTextAsJsonArray(boolean underscoreInSmartTextString) {
        JsonArray jsonArray = new JsonArray();
        ArrayList<SmartTextItem> smartTextToOutput = this.smartText;
        JsonParser parser = new JsonParser();

        for (SmartTextItem item : smartTextToOutput) {
            if (item.isSmartTag()) {
                jsonArray.add(parser.parse(item.getSmartTag().getOriginalJSONObject()).getAsJsonObject());
            } else if (item.isString()) {
                // String data can optionally be converted to an underscored hashtag
                if (!underscoreInSmartTextString) {
                    jsonArray.add(item.getString());
                } else {
                    jsonArray.add(convertStringToUnderscoredHashtag(item.getString()));
                }
            }
        }
        return jsonArray;
    }

    private String convertStringToUnderscoredHashtag(String inString) {
        // Replaces only literal spaces, one underscore for each.
        return "#" + inString.replace(" ", "_");
    }

    public JsonArray getSmartTextAsJsonArray() {
        return getSmartTextAsJsonArray(false);
    }

    public String getSmartTextAsJsonArrayString() {
        return getSmartTextAsJsonArray().toString();
    }

    /**
     * Joins tag texts and strings with nothing between them, the same layout that
     * getSmartTagAtIndex counts against.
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
     * Uses each tag's display text, not its tag text, and puts the delimiter between items only.
     * Example: a tag displayed as "London" and the string "Friday" with ", " give "London,
     * Friday".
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

    /**
     * A null list counts as not empty. Only an existing list with no items returns true.
     */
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
        // Each SmartTextItem parcels its own tag and string, and the Parcel constructor reads the
        // list back through SmartTextItem.CREATOR.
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
