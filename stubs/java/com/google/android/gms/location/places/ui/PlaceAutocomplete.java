// Stand-in for Play services' PlaceAutocomplete (play-services-places is not served): the picker intent is answered with extras "selected_place_name" (String), "selected_place_lat_lng" (LatLng) or "status" (Status).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlaceAutocomplete {

    private static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_PLACE_NAME = "selected_place_name";
    private static final String EXTRA_PLACE_LAT_LNG = "selected_place_lat_lng";
    private static final String EXTRA_STATUS = "status";

    private PlaceAutocomplete() {
    }

    public static class IntentBuilder {

        private final int mode;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        /**
         * Never throws the declared exceptions, unlike Play services, which throws them when its
         * app is missing or out of date.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            intent.putExtra(EXTRA_MODE, mode);
            return intent;
        }
    }

    /**
     * The library reads a whole parcelled place; this builds one from the name and position extras
     * only, and gives null without a position.
     */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_LAT_LNG)) {
            return null;
        }
        final String name = intent.getStringExtra(EXTRA_PLACE_NAME);
        final LatLng latLng = intent.getParcelableExtra(EXTRA_PLACE_LAT_LNG);
        return new Place() {
            @Override
            public CharSequence getName() {
                return name != null ? name : "";
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static Status getStatus(Context context, Intent intent) {
        Status status = intent != null ? (Status) intent.getParcelableExtra(EXTRA_STATUS) : null;
        if (status == null) {
            status = new Status(CommonStatusCodes.ERROR, CommonStatusCodes.getStatusCodeString(CommonStatusCodes.ERROR));
        }
        return status;
    }
}
