// Stand-in for Google Maps' CameraUpdate (play-services-maps is not served): a camera move, which the stand-in GoogleMap does not draw.
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
