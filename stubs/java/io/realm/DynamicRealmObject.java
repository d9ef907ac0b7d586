// Stand-in for Realm's DynamicRealmObject (the real library needs Android's native code): an object read by field name.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicRealmObject {

    final Map<String, Object> values = new LinkedHashMap<>();

    DynamicRealmObject() {
    }

    private Object value(String fieldName) {
        if (!values.containsKey(fieldName)) {
            throw new IllegalArgumentException("Illegal Argument: Field not found: " + fieldName);
        }
        return values.get(fieldName);
    }

    @SuppressWarnings("unchecked")
    public <E> E get(String fieldName) {
        return (E) value(fieldName);
    }

    public String getString(String fieldName) {
        return (String) value(fieldName);
    }

    public DynamicRealmObject getObject(String fieldName) {
        return (DynamicRealmObject) value(fieldName);
    }

    /**
     * This stub only checks that the field exists, while Realm also rejects a field of another
     * type with IllegalArgumentException.
     */
    public void setString(String fieldName, String value) {
        value(fieldName);
        values.put(fieldName, value);
    }

    public void setObject(String fieldName, DynamicRealmObject value) {
        value(fieldName);
        values.put(fieldName, value);
    }
}
