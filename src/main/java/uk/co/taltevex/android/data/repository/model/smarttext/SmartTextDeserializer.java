/*
 * Gson adapter that builds SmartText from a JSON array with the SmartText constructor, keeping
 * single-space strings and ignoring the requested type and the context.
 */
package uk.co.taltevex.android.data.repository.model.smarttext;

import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class SmartTextDeserializer implements JsonDeserializer<SmartText> {

    @Override
    public SmartText deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return new SmartText(json, false);
    }
}
