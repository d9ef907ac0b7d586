// Stand-in for Play services' LocationServices (play-services-location needs the Play services app): hands out a stand-in FusedLocationProviderClient.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
