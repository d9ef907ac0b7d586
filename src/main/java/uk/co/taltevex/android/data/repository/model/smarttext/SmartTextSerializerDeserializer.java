/*
 * Lets Gson read and write SmartText as a custom type: writing emits the JSON array the SmartText
 * supplies, and reading passes the raw element to a SmartText constructor.
 */
package uk.co.taltevex.android.data.repository.model.smarttext;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SmartTextSerializerDeserializer implements JsonDeserializer<SmartText>, JsonSerializer<SmartText> {
    @Override
    public JsonElement serialize(SmartText src, Type typeOfSrc, JsonSerializationContext context) {
        return  src.getSmartTextAsJsonArray();
    }

    @Override
    public SmartText deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The element is handed over unparsed, so any check on its shape is left to the SmartText
        // constructor.
        return new SmartText(json, false);
    }
}
