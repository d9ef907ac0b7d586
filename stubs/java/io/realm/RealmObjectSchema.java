// Stand-in for Realm's RealmObjectSchema (the real library needs Android's native code): one class of a DynamicRealm,
// its fields and its objects.
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmObjectSchema {

    // Field name to its type: a Class, or the RealmObjectSchema of a link.
    private final Map<String, Object> fields = new LinkedHashMap<>();
    final List<DynamicRealmObject> objects = new ArrayList<>();

    RealmObjectSchema() {
    }

    private RealmObjectSchema putField(String fieldName, Object type) {
        // An existing field's type is simply replaced, where Realm's addField throws
        // IllegalArgumentException when the name is already taken.
        fields.put(fieldName, type);
        for (DynamicRealmObject object : objects) {
            if (!object.values.containsKey(fieldName)) {
                object.values.put(fieldName, null);
            }
        }
        return this;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return putField(fieldName, fieldType);
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return putField(fieldName, objectSchema);
    }

    public RealmObjectSchema removeField(String fieldName) {
        fields.remove(fieldName);
        for (DynamicRealmObject object : objects) {
            object.values.remove(fieldName);
        }
        return this;
    }

    DynamicRealmObject createObject() {
        DynamicRealmObject object = new DynamicRealmObject();
        for (String fieldName : fields.keySet()) {
            object.values.put(fieldName, null);
        }
        objects.add(object);
        return object;
    }

    public RealmObjectSchema transform(Function function) {
        for (DynamicRealmObject object : new ArrayList<>(objects)) {
            function.apply(object);
        }
        return this;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }
}
