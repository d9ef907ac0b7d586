package uk.co.taltevex.android.data.repository.model.smarttext;

import com.google.gson.JsonParseException;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;

import java.lang.reflect.Type;

public class SmartTextDeserializer implements j<SmartText> {

    @Override
    public SmartText deserialize(k json, Type typeOfT, i context) throws JsonParseException {
        // false keeps single-space strings, unlike the lazy parse in RecentSearch.
        return new SmartText(json, false);
    }
}
