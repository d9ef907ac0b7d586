/*
 * Realm-stored reference to another entity, kept as a type string, an id, a cached text form and
 * the time that cache was last updated. getReferencePOJO turns the stored string type back into a
 * ReferenceType and pairs it with the id in a new Reference.
 */
package uk.co.taltevex.android.data.repository.model.realm;

import io.realm.RealmObject;

import java.util.Date;

import uk.co.taltevex.android.data.repository.model.notifications.Reference;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;

public class RealmReference extends RealmObject {

    private String referenceType;

    private String referenceId;

    private String referenceCache;

    private Date referenceCacheUpdated;

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getReferenceCache() {
        return referenceCache;
    }

    public void setReferenceCache(String referenceCache) {
        this.referenceCache = referenceCache;
    }

    public Date getReferenceCacheUpdated() {
        return referenceCacheUpdated;
    }

    public void setReferenceCacheUpdated(Date referenceCacheUpdated) {
        this.referenceCacheUpdated = referenceCacheUpdated;
    }

    /**
     * Builds a new Reference on every call, so changes to the result do not alter the fields
     * stored here.
     */
    public Reference getReferencePOJO() {
        return new Reference(ReferenceType.getEnum(referenceType), referenceId);
    }
}
