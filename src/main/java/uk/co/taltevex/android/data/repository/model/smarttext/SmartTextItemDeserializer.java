/*
 * Gson adapter that builds each SmartTextItem through its JsonElement constructor, so a tag that
 * fails to parse is logged and comes back as an item with neither value.
 */
package uk.co.taltevex.android.data.repository.model.smarttext;

import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class SmartTextItemDeserializer implements JsonDeserializer<SmartTextItem> {

    @Override
    public SmartTextItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return new SmartTextItem(json);
    }
}
