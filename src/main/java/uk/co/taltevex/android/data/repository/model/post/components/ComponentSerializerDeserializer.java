/*
 * Gson adapter that reads and writes the polymorphic Component type by dispatching on its
 * component type. On reading, the JSON "type" string picks the concrete class, Media or
 * Description, and the context deserializes the same JSON object as that class. On writing, the
 * object's getType() picks the class passed back to the context. A type string that names no
 * ComponentType constant, or a constant with no case here, yields null rather than an exception.
 */
package uk.co.taltevex.android.data.repository.model.post.components;

import com.google.gson.JsonParseException;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import uk.co.taltevex.android.data.repository.model.post.Component;

public class ComponentSerializerDeserializer implements JsonDeserializer<Component>,JsonSerializer<Component> {
    @Override
    public Component deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonElement typeObject = ((JsonObject) json).get("type");
        if (typeObject != null) {
            String type = typeObject.getAsString();
            Component.ComponentType componentType = null;
            try {
                // Enum.valueOf needs the exact constant name, so "Media" resolves but "media"
                // lands in the catch and returns null.
                componentType = Component.ComponentType.valueOf(type);
            } catch (IllegalArgumentException ignored) {
                return null;
            }
            switch (componentType) {
                case Media:
                    return context.deserialize(json, Media.class);
                case SmartText:
                    // The SmartText type maps to the Description class, not to a class of the same
                    // name.
                    return context.deserialize(json, Description.class);
            }
        }
        return null;
    }

    @Override
    public JsonElement serialize(Component src, Type typeOfSrc, JsonSerializationContext context) {
        switch (src.getType()) {
            case Media:
                return context.serialize((Media) src, Media.class);
            case SmartText:
                return context.serialize((Description) src, Description.class);
        }
        // Reached when getType() returns a constant with no case above, and Gson is handed a null
        // element.
        return null;
    }
}
