package uk.co.taltevex.android.data.repository.model.profile;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Holds the coordinates as doubles. Both read 0.0 until set, so 0.0 cannot be told apart from a
 * missing value.
 */
public class GeoLocation {

    @c_2(a = "lat")
    @a_2
    private double lat;

    @c_2(a = "lng")
    @a_2
    private double lng;

    @Override
    public String toString() {
        return "GeoLocation{" +
                "lat=" + lat +
                ", lng=" + lng +
                '}';
    }

    public double getLat() {
        return lat;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(long lng) {
        this.lng = lng;
    }
}
