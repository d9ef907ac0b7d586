// Stand-in for Google Maps' Marker (play-services-maps is not served): a marker on the stand-in GoogleMap, which draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {

    public void setIcon(BitmapDescriptor iconDescriptor) {
    }

    public void showInfoWindow() {
    }
}
