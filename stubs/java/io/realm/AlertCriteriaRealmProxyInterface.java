// Stand-in for the accessor interface Realm's annotation processor generates for the app's AlertCriteria model.
package io.realm;

import java.util.Date;

public interface AlertCriteriaRealmProxyInterface {

    String realmGet$type();

    void realmSet$type(String value);

    Date realmGet$createdAt();

    void realmSet$createdAt(Date value);

    Date realmGet$updatedAt();

    void realmSet$updatedAt(Date value);

    int realmGet$version();

    void realmSet$version(int value);

    String realmGet$searchQuery();

    void realmSet$searchQuery(String value);

    String realmGet$userId();

    void realmSet$userId(String value);

    String realmGet$id();

    void realmSet$id(String value);
}
