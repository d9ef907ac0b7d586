// Stand-in for Realm's RealmConfiguration (the real library needs Android's native code): names an in-memory store.
package io.realm;

public class RealmConfiguration {

    final String name;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
    }

    public static class Builder {

        private String name = "default.realm";

        public Builder() {
        }

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
