package uk.co.taltevex.android.data.repository.local;

import io.realm.ab;
import io.realm.ag;
import io.realm.ak;
import io.realm.g;
import io.realm.h;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Date;

/**
 * Steps run in order. Each ends by incrementing oldVersion so the next block runs, so data at 4
 * passes through every step.
 */
public class RealmMigration implements ab {

    @Override
    public void a(g realm, long oldVersion, long newVersion) {

        ak schema = realm.l();

        // No step exists below 4. Such data throws RealmMigrationNeededException, which
        // RealmManager's catch handles.
        if (oldVersion < 4) {
            String migrationNotAvailable = "Migration not available for < 4";
            throw new RealmMigrationNeededException(realm.h(),migrationNotAvailable);
        }

        if (oldVersion == 4) {
            schema.a("RealmNotification")
                    .a("referenceType", String.class)
                    .a("listingCommentId", String.class);
            oldVersion++;
        }

        if (oldVersion == 5) {
            ag referenceSchema = schema.b("RealmReference")
                    .a("referenceType", String.class)
                    .a("referenceId", String.class);

            schema.a("RealmMessage")
                    .a("reference", referenceSchema)
                    .a("description", String.class)
                    .a("referentType", String.class);
            oldVersion++;
        }

        // Moves the old flat fields into the nested reference. Only objects with a non-empty
        // listingCommentId and an existing reference are filled.
        if (oldVersion == 6) {
            ag referenceSchema = schema.a("RealmReference");
            schema.a("RealmNotification")
                    .a("reference", referenceSchema)
                    .a(new ag.c_2() {
                        @Override
                        public void a(h realmObject) {
                            String referenceType = realmObject.b("referenceType");

                            String listingCommentId = realmObject.a("listingCommentId");
                            if (listingCommentId != null && !listingCommentId.isEmpty()) {

                                h reference = realmObject.c("reference");
                                if (reference != null) {
                                    reference.a("referenceType", referenceType);
                                    reference.a("referenceId", listingCommentId);
                                }
                            }
                        }
                    })
                    .a("referenceType")
                    .a("listingCommentId");
            oldVersion++;
        }

        // This is the last step, so oldVersion is not incremented. A step added after it needs
        // that increment here.
        if (oldVersion == 7) {
            ag referenceSchema = schema.a("RealmReference");
            if(referenceSchema!=null) {
                referenceSchema
                        .a("referenceCache", String.class)
                        .a("referenceCacheUpdated", Date.class);
            }
        }
    }

}
