/*
 * One piece of smart text, either a plain string or a SmartTag. isSmartTag and isString report
 * which field is set, and the methods here check the tag first. Items are built from a tag, a
 * string, a JSON element or a Parcel, and turn back into JSON through the tag's stored original
 * string. The display helpers give a tag's display or tag text, or format a plain string as a
 * hashtag.
 */
package uk.co.taltevex.android.data.repository.model.smarttext;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class SmartTextItem implements Parcelable {
    private SmartTag smartTag;
    private String string;

    public SmartTextItem (SmartTag tag) {
        smartTag = tag;
    }

    public SmartTextItem(String textString) {
        string = textString;
    }

    /**
     * Null input, input passing isJsonNull(), or a parse failure leaves the item with neither value.
     * Failures are logged, not thrown.
     */
    public SmartTextItem(JsonElement jsonElement) {
        try {
            if (jsonElement != null && !jsonElement.isJsonNull()) {
                // A JSON object becomes a SmartTag that keeps its JSON string, and a primitive
                // becomes its string form. An array leaves both fields null.
                if (jsonElement.isJsonObject()) {
                    Gson gson = new Gson();
                    SmartTag tag = gson.fromJson(jsonElement, SmartTag.class);
                    tag.setOriginalJSONObject(jsonElement.toString());
                    smartTag = tag;
                } else if (jsonElement.isJsonPrimitive()) {
                    string = jsonElement.getAsString();
                }
            }
        } catch (JsonSyntaxException | UnsupportedOperationException jsonIsMalformedItem) {
            Log.e("SmartTextItem", jsonIsMalformedItem.getMessage());
        }
    }

    /**
     * A tag is written from its stored original JSON, and a string becomes a JsonPrimitive. Parse
     * failures and null values are logged and give null instead of throwing.
     */
    public JsonElement getAsJsonElement() {
        try {
            if (isSmartTag()) {
                JsonParser parser = new JsonParser();
                return parser.parse(smartTag.getOriginalJSONObject());
            }
            return new JsonPrimitive(string);
        } catch (JsonSyntaxException | NullPointerException jsonIsMalformedItem) {
            Log.e("SmartTextItem", jsonIsMalformedItem.getMessage() + string);
        }
        return null;
    }

    public String getString() {
        return string;
    }

    public SmartTag getSmartTag() {
        return smartTag;
    }

    public boolean isString() {
        return string != null;
    }

    public boolean isSmartTag() {
        return smartTag != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the tag, then the string. The Parcel constructor reads them back in the same
        // order.
        dest.writeParcelable(this.smartTag, flags);
        dest.writeString(this.string);
    }

    protected SmartTextItem(Parcel in) {
        this.smartTag = in.readParcelable(SmartTag.class.getClassLoader());
        this.string = in.readString();
    }

    public static final Creator<SmartTextItem> CREATOR = new Creator<SmartTextItem>() {
        @Override
        public SmartTextItem createFromParcel(Parcel source) {
            return new SmartTextItem(source);
        }

        @Override
        public SmartTextItem[] newArray(int size) {
            return new SmartTextItem[size];
        }
    };

    public String getDisplay() {
        // Displays the smart tag display name, or the plain string
        return getSmartTagDisplay();
    }

    /**
     * Gives the tag's display text first, then the string, else empty text for an item with
     * neither value.
     */
    public String getSmartTagDisplay() {
        if (isSmartTag()) {
            return smartTag.getDisplay(); // calls display property
        } else if (isString()) {
            return string;
        }
        return "";
    }

    /**
     * Tag items return their tag text unchanged. For strings, it splits on single spaces, prefixes
     * # unless the first word already starts with one, capitalizes the first letter of each word
     * longer than one character, and joins the words without spaces. Example: "live music" gives
     * "#LiveMusic", and "#rock night" gives "#rockNight".
     */
    public String getDisplayAsHash() {
        if (isSmartTag()) {
            return smartTag.getTag();
        } else if (isString()) {
            String[] split = string.split(" ");
            StringBuilder sb = new StringBuilder();

            // Skipped when the first word is empty. For example, " a b" splits into "", "a" and
            // "b" and gives "ab".
            if (split.length > 0 && split[0].length() > 0 && split[0].charAt(0) != '#') {
                sb.append("#");
            }

            for (int i = 0; i < split.length; i++) {
                if (split[i].length() > 1) {
                    split[i] = Character.toUpperCase(split[i].charAt(0)) + split[i].substring(1);
                }
                sb.append(split[i]);
            }
            return sb.toString();
        }
        return "";
    }
}
