/*
 * Realm-stored latitude and longitude pair. Both are boxed Doubles, so either can be null when a
 * coordinate is absent.
 */
package uk.co.taltevex.android.data.repository.model.realm;

import io.realm.RealmObject;

public class RealmLocation extends RealmObject {
    Double lat;
    Double lng;

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}
