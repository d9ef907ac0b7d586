// Stand-in for Google Maps' UiSettings (play-services-maps is not served): the map's control switches; the stand-in GoogleMap draws no controls.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
