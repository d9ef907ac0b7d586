// Stand-in for Google Maps' MarkerOptions (play-services-maps is not served): options of a marker to add, which the stand-in GoogleMap does not draw.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latlng) {
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
