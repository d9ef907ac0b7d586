/*
 * Realm-persisted alert criteria record that Gson can also fill from JSON through the
 * @SerializedName keys. It holds a type, a search query, a user id, an id, a version and created
 * and updated dates. Each public getter and setter goes through the matching realmGet$ or
 * realmSet$ accessor rather than the field. A Realm proxy subclass that overrides those accessors
 * can therefore redirect reads and writes, while on a plain instance they touch only the fields
 * here.
 */
package uk.co.taltevex.android.data.repository.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.AlertCriteriaRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class AlertCriteria extends RealmObject implements AlertCriteriaRealmProxyInterface {


    @SerializedName("type")
    @Expose
    String type;
    @SerializedName("createdAt")
    @Expose
    Date createdAt;
    @SerializedName("updatedAt")
    @Expose
    Date updatedAt;
    /**
     * A primitive int, so JSON without a "version" key leaves it at 0.
     */
    @SerializedName("version")
    @Expose
    int version;
    @SerializedName("searchQuery")
    @Expose
    String searchQuery;
    @SerializedName("userId")
    @Expose
    String userId;
    @SerializedName("id")
    @Expose
    String id;

    /**
     * Binds the object to its Realm context only when it is a proxy instance; a plainly
     * constructed object skips this.
     */
    public AlertCriteria() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The fields are package-private, so code in this package can reach them directly; going
     * through these methods keeps any proxy overrides in the path.
     */
    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public Date getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(Date updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public int getVersion() {
        return realmGet$version();
    }

    public void setVersion(int version) {
        realmSet$version(version);
    }

    public String getSearchQuery() {
        return realmGet$searchQuery();
    }

    public void setSearchQuery(String searchQuery) {
        realmSet$searchQuery(searchQuery);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    /**
     * These accessor bodies implement the proxy interface directly on the fields, and they are
     * what unproxied instances, such as ones Gson builds, end up using.
     */
    @Override
    public Date realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$searchQuery() {
        return searchQuery;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public Date realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public int realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$createdAt(Date date) {
        createdAt = date;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$searchQuery(String search) {
        searchQuery = search;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$updatedAt(Date date) {
        updatedAt = date;
    }

    @Override
    public void realmSet$userId(String id) {
        userId = id;
    }

    @Override
    public void realmSet$version(int version) {
        this.version = version;
    }
}
