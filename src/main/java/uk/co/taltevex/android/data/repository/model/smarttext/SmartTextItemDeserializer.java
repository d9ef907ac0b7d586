package uk.co.taltevex.android.data.repository.model.smarttext;

import com.google.gson.JsonParseException;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;

import java.lang.reflect.Type;

public class SmartTextItemDeserializer implements j<SmartTextItem> {

    @Override
    public SmartTextItem deserialize(k json, Type typeOfT, i context) throws JsonParseException {
        // A malformed element gives an empty item instead of an exception, because the constructor
        // catches parse errors.
        return new SmartTextItem(json);
    }
}
