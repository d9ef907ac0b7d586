// Stand-in for Google Maps' BitmapDescriptor (play-services-maps is not served): a marker image, which the stand-in GoogleMap does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
