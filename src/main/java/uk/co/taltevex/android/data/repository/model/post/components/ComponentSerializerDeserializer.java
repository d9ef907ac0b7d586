package uk.co.taltevex.android.data.repository.model.post.components;

import com.google.gson.JsonParseException;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.m;
import com.google.gson.p;
import com.google.gson.q;

import java.lang.reflect.Type;

import uk.co.taltevex.android.data.repository.model.post.Component;

/**
 * Maps the Component interface to its concrete classes in both directions, choosing by
 * ComponentType.
 */
public class ComponentSerializerDeserializer implements j<Component>,q<Component> {
    @Override
    public Component deserialize(k json, Type typeOfT, i context) throws JsonParseException {
        k typeObject = ((m) json).a("type");
        if (typeObject != null) {
            String type = typeObject.c();
            Component.ComponentType componentType = null;
            try {
                // The type value must match a ComponentType constant name exactly, case included.
                // An unknown name makes the whole component null instead of throwing.
                componentType = Component.ComponentType.valueOf(type);
            } catch (IllegalArgumentException ignored) {
                return null;
            }
            // Only Media and SmartText have a concrete class, and SmartText is built as
            // Description. Any other constant, or a missing type, gives null.
            switch (componentType) {
                case Media:
                    return context.a(json, Media.class);
                case SmartText:
                    return context.a(json, Description.class);
            }
        }
        return null;
    }

    @Override
    public k serialize(Component src, Type typeOfSrc, p context) {
        // Dispatch is by getType(), not by the runtime class, so the type must agree with the
        // class or the cast throws. A null type throws NullPointerException in the switch.
        switch (src.getType()) {
            case Media:
                return context.a((Media) src, Media.class);
            case SmartText:
                return context.a((Description) src, Description.class);
        }
        return null;
    }
}
