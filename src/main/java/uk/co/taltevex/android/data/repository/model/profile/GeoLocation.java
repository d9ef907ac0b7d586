/*
 * Latitude and longitude pair read from the "lat" and "lng" JSON keys. Both are primitive doubles,
 * so a missing key leaves 0.0 rather than null.
 */
package uk.co.taltevex.android.data.repository.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeoLocation {

    @SerializedName("lat")
    @Expose
    private double lat;

    @SerializedName("lng")
    @Expose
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

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
