/*
 * Moves an existing Realm file forward one schema version at a time, from 4 up to the current
 * version, by editing the schema through a DynamicRealm. Each block handles one starting version
 * and increments oldVersion, so a file at version 4 falls through every later block in order. The
 * version 7 block is last and does not increment. Files older than 4 cannot be migrated and raise
 * RealmMigrationNeededException, a type RealmManager.configureRealm handles by deleting the file
 * and reopening it.
 */
package uk.co.taltevex.android.data.repository.local;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Date;

public class RealmMigration implements io.realm.RealmMigration {

    @Override
    public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();

        if (oldVersion < 4) {
            String migrationNotAvailable = "Migration not available for < 4";
            throw new RealmMigrationNeededException(realm.getPath(),migrationNotAvailable);
        }

        // Step from 4 to 5: adds the flat referenceType and listingCommentId strings to
        // RealmNotification.
        if (oldVersion == 4) {
            schema.get("RealmNotification")
                    .addField("referenceType", String.class)
                    .addField("listingCommentId", String.class);
            oldVersion++;
        }

        // Step from 5 to 6: creates the RealmReference class and gives RealmMessage a reference
        // link plus two string fields. The next block expects this class to exist.
        if (oldVersion == 5) {
            RealmObjectSchema referenceSchema = schema.create("RealmReference")
                    .addField("referenceType", String.class)
                    .addField("referenceId", String.class);

            schema.get("RealmMessage")
                    .addRealmObjectField("reference", referenceSchema)
                    .addField("description", String.class)
                    .addField("referentType", String.class);
            oldVersion++;
        }

        // Moves the old flat fields into the nested reference. Only objects with a non-empty
        // listingCommentId are filled; a new reference is created for each of them.
        if (oldVersion == 6) {
            RealmObjectSchema referenceSchema = schema.get("RealmReference");
            schema.get("RealmNotification")
                    .addRealmObjectField("reference", referenceSchema)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject realmObject) {
                            String referenceType = realmObject.getString("referenceType");

                            String listingCommentId = realmObject.get("listingCommentId");
                            if (listingCommentId != null && !listingCommentId.isEmpty()) {

                                DynamicRealmObject reference = realmObject.getObject("reference");
                                if (reference == null) {
                                    reference = realm.createObject("RealmReference");
                                    realmObject.setObject("reference", reference);
                                }
                                reference.setString("referenceType", referenceType);
                                reference.setString("referenceId", listingCommentId);
                            }
                        }
                    })
                    .removeField("referenceType")
                    .removeField("listingCommentId");
            oldVersion++;
        }

        // Step from 7 to 8: adds the two cache fields to RealmReference. The null check skips the
        // step when that class is missing from the schema.
        if (oldVersion == 7) {
            RealmObjectSchema referenceSchema = schema.get("RealmReference");
            if(referenceSchema!=null) {
                referenceSchema
                        .addField("referenceCache", String.class)
                        .addField("referenceCacheUpdated", Date.class);
            }
        }
    }

}
