/*
 * Gson adapter that builds a SmartTag through CreateSmartTagFromJson, ignoring the requested type
 * and the context.
 */
package uk.co.taltevex.android.data.repository.model.smarttext;

import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Deserializes a SmartTag while keeping its original JSON.
 */
public class SmartTagDeserializer implements JsonDeserializer<SmartTag> {

    @Override
    public SmartTag deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // CreateSmartTagFromJson parses with its own plain Gson, so this adapter is not re-entered
        // for the same element.
        return SmartTag.CreateSmartTagFromJson(json);
    }
}
