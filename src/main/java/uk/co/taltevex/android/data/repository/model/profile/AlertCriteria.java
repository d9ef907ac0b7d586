package uk.co.taltevex.android.data.repository.model.profile;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import io.realm.ae;
import io.realm.bb;
import io.realm.internal.m;

import java.util.Date;

/**
 * Every getter and setter below goes through the realmGet$ and realmSet$ accessors, never the
 * fields directly. A subclass that overrides those accessors therefore decides where the values
 * are kept.
 */
public class AlertCriteria extends ae implements bb {


    @c_2(a = "type")
    @a_2
    String type;
    @c_2(a = "createdAt")
    @a_2
    Date createdAt;
    @c_2(a = "updatedAt")
    @a_2
    Date updatedAt;
    @c_2(a = "version")
    @a_2
    int version;
    @c_2(a = "searchQuery")
    @a_2
    String searchQuery;
    @c_2(a = "userId")
    @a_2
    String userId;
    @c_2(a = "id")
    @a_2
    String id;

    /**
     * Runs only when this instance is also an m; a plain AlertCriteria skips the call.
     */
    public AlertCriteria() {
        if (this instanceof m) {
            ((m) this).c();
        }
    }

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

    /**
     * version is an int, so an unset value reads as 0 rather than null.
     */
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
     * These accessors are the only place in this class where the fields are read or written.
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
