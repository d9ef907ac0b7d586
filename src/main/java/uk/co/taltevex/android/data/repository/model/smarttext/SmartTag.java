/*
 * A single smart tag parsed from JSON: tag text, display text, category, relevance, id, type and a
 * list of Smartie values, plus the exact JSON string it came from. SmartText and SmartTextItem
 * write tags back out from that string, so every JSON-built tag needs setOriginalJSONObject, as
 * CreateSmartTagFromJson does. As a Mentionable it supplies the text shown in a mention-editing
 * field and is deleted there as a whole. As a Parcelable it writes its fields in a fixed order
 * that the Parcel constructor reads back.
 */
package uk.co.taltevex.android.data.repository.model.smarttext;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;

import spyglass.mentions.Mentionable;

public class SmartTag implements Mentionable {
    // JSON object fields
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("disc")
    private String disc;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("display")
    private String display;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("tag")
    private String tag;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("category")
    private String category;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("relevance")
    private Long relevance;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("id")
    private String id;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("type")
    private String type;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("smarties")
    private ArrayList<Smartie> smarties = new ArrayList<>();

    // Enum derived from the category
    private SmartTagCategory categoryEnum;

    // JSON object as originally received
    private String originalJSONObject;

    /**
     * Forces the full display text whatever mode getTextForDisplayMode receives. It is not written
     * to the Parcel, so it is false after unparceling.
     */
    private boolean displayFull = false;

    public SmartTag(){}

    /**
     * A plain Gson sets fields directly and never calls setCategory, so categoryEnum is derived
     * later by getCategoryEnum. The element's toString is stored as the original JSON.
     */
    public static SmartTag CreateSmartTagFromJson(JsonElement jsonSmartTag){
        Gson gson = new Gson();
        SmartTag tag = gson.fromJson(jsonSmartTag, SmartTag.class);
        tag.setOriginalJSONObject(jsonSmartTag.toString());
        return tag;
    }

    public ArrayList<Smartie> getSmarties() {
        return smarties;
    }

    public void setSmarties(ArrayList<Smartie> smarties) {
        this.smarties = smarties;
    }

    /**
     * Returns the user id of the first smartie whose type is USER, or null if there is none.
     */
    public String getUserIdFromSmarty() {
        for (Smartie smartie : getSmarties()) {
            if (smartie.getType().equals(SmartieType.USER)) {
                return smartie.getUserId();
            }
        }
        return null;
    }

    /**
     * Returns the first smartie timestamp as a Calendar. With no smarties or no timestamp it falls
     * back to the current time, so the result is never null.
     */
    public Calendar getDateFromSmarty(){
        if (getSmarties() != null) {
            for (Smartie smartie : getSmarties()) {
                if(smartie.getTimeStamp() != null) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(smartie.getTimeStamp());
                    return cal;
                }
            }
        }
        return Calendar.getInstance();
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Keeps categoryEnum in step with category. A null or unmatched category gives UNKNOWN.
     */
    public void setCategory(String category) {
        this.category = category;
        categoryEnum = SmartTagCategory.valueOfSpacesAreUnderscores(category);
    }

    /**
     * Derives the enum lazily for tags filled by Gson or by a Parcel, since both bypass
     * setCategory. Once set, it is not recomputed.
     */
    public SmartTagCategory getCategoryEnum() {

        if (categoryEnum != null) {
            return categoryEnum;
        }
        categoryEnum = SmartTagCategory.valueOfSpacesAreUnderscores(getCategory());

        return categoryEnum;
    }

    public Long getRelevance() {
        return relevance;
    }

    public void setRelevance(Long relevance) {
        this.relevance = relevance;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDisc() {
        return disc;
    }

    public void setDisc(String disc) {
        this.disc = disc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getTextForDisplayMode(Mentionable.MentionDisplayMode displayModeOverride) {
        // String concatenation turns a null display or tag into the text "null" rather than a null
        // return. Example: tag "#gig" with display "Live gig" shows "#gig", and shows "Live gig"
        // when displayFull is set or the mode is SMART_TAG_DISPLAY_FULL.
        if (displayFull || displayModeOverride.equals(Mentionable.MentionDisplayMode.SMART_TAG_DISPLAY_FULL)) {
            return "" + display;
        }
        return "" + tag;
    }

    public boolean isDisplayFull() {
        return displayFull;
    }

    public void setDisplayFull(boolean displayFull) {
        this.displayFull = displayFull;
    }

    @Override
    public Mentionable.MentionDeleteStyle getDeleteStyle() {
        return Mentionable.MentionDeleteStyle.FULL_DELETE;
    }

    /**
     * Built from the id string's hashCode, so tags with equal ids share a suggestible id. A null
     * id throws NullPointerException.
     */
    public int getSuggestibleId() {
        return getId().hashCode();
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return tag;
    }

    public String getOriginalJSONObject() {
        return originalJSONObject;
    }

    /**
     * Parses the stored string on every call and returns a new element tree each time.
     */
    public JsonElement getOriginalJSONElement() {
        JsonParser parser = new JsonParser();

        return parser.parse(getOriginalJSONObject());
    }

    public void setOriginalJSONObject(String originalJSONObject) {
        this.originalJSONObject = originalJSONObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly.
        // categoryEnum and displayFull are not written.
        dest.writeTypedList(this.smarties);
        dest.writeString(this.display);
        dest.writeString(this.category);
        dest.writeValue(this.relevance);
        dest.writeString(this.tag);
        dest.writeString(this.disc);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.originalJSONObject);
    }

    protected SmartTag(Parcel in) {
        this.smarties = in.createTypedArrayList(Smartie.CREATOR);
        this.display = in.readString();
        this.category = in.readString();
        // readValue with Long's class loader mirrors writeValue, which also carries a null
        // relevance.
        this.relevance = (Long) in.readValue(Long.class.getClassLoader());
        this.tag = in.readString();
        this.disc = in.readString();
        this.id = in.readString();
        this.type = in.readString();
        this.originalJSONObject = in.readString();
    }

    public static final Parcelable.Creator<SmartTag> CREATOR = new Parcelable.Creator<SmartTag>() {
        @Override
        public SmartTag createFromParcel(Parcel source) {
            return new SmartTag(source);
        }

        @Override
        public SmartTag[] newArray(int size) {
            return new SmartTag[size];
        }
    };
}
