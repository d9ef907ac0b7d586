package uk.co.taltevex.android.data.repository.model.smarttext;

import com.google.gson.JsonParseException;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;

import java.lang.reflect.Type;

/**
 * Deserializes a SmartTag while keeping its original JSON.
 */
public class SmartTagDeserializer implements j<SmartTag> {

    @Override
    public SmartTag deserialize(k json, Type typeOfT, i context) throws JsonParseException {
        // Ignores the requested type and context.
        return SmartTag.CreateSmartTagFromJson(json);
    }
}
