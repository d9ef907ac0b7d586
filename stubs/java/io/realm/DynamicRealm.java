// Stand-in for Realm's DynamicRealm (the real library needs Android's native code): the schema a migration edits.
package io.realm;

public class DynamicRealm {

    private final String path;
    private final RealmSchema schema;

    DynamicRealm(String path, RealmSchema schema) {
        this.path = path;
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public String getPath() {
        return path;
    }

    public DynamicRealmObject createObject(String className) {
        return schema.get(className).createObject();
    }
}
