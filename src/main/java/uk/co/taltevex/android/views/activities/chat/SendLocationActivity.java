/*
 * Lets the user send their current position back to the calling screen. The map is set up once the
 * view has been posted. The last known location is then fetched from the fused provider and
 * reverse-geocoded, and the address is stored in the Location's extras under "DATA" before the
 * Location is kept in lastLocation. The location fix and onMapReady can arrive in either order,
 * and each checks for the other, so the marker is drawn by whichever comes second. The send button
 * returns lastLocation as the "DATA" extra with RESULT_OK, or RESULT_CANCELED if no fix has
 * arrived.
 */
package uk.co.taltevex.android.views.activities.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.BaseActivity;

public class SendLocationActivity extends BaseActivity implements OnMapReadyCallback {

    private FusedLocationProviderClient locationClient;
    protected MapView mapView;
    protected GoogleMap googleMap;
    /**
     * Null until a non-null fix arrives. It is read by the send button, onMapReady and
     * showLocationOnMap.
     */
    private Location lastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setContentView(R.layout.send_location_layout);

        setupToolbar(getString(R.string.my_location));

        initMap();

        // The result uses whatever lastLocation holds at the moment of the tap. A tap before any
        // fix arrives cancels instead of waiting.
        findViewById(R.id.send_your_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastLocation != null) {
                    Intent intent = new Intent();
                    intent.putExtra("DATA", lastLocation);

                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }

                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (googleMap != null) {

            // setMyLocationEnabled throws a SecurityException without a location permission, so it
            // is only called when either permission is held.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(false);
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh repeats the whole permission check and lookup, so a denied permission is asked
        // for again from here.
        if (item.getItemId() == R.id.send_location_refresh) {
            requestLocation();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.map);
        // Runs on the view's message queue, after onCreate has returned. A RuntimeException from
        // map creation is printed and swallowed, and in that case requestLocation is not called
        // from here.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mapView.onCreate(null);
                    // getContext returns this activity, so the cast succeeds and onMapReady below
                    // receives the map.
                    mapView.getMapAsync((OnMapReadyCallback) getContext());

                    requestLocation();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private String extractAddressText(List<Address> addressList) {
        if (addressList != null && !addressList.isEmpty() && addressList.get(0) != null) {
            Address address = addressList.get(0);

            if (address.getAddressLine(0) != null) {
                return address.getAddressLine(0);
            } else if (address.getLocality() != null) {
                return address.getLocality();
            }
        }
        return null;
    }

    /**
     * A new client is created on every call. Holding either fine or coarse permission is enough to
     * continue. If neither is held, only fine location is requested, and the flow resumes in
     * onRequestPermissionsResult under code 90.
     */
    private void requestLocation() {
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 90);
            return;
        }

        // Registering against the activity means the Tasks API removes this listener when the
        // activity stops.
        locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null result (no known fix) is ignored, so lastLocation keeps its previous
                // value and the map is unchanged.
                if (location != null) {
                    Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

                    try {
                        // At most one result is requested. An IOException only leaves the address
                        // out; the location is still shown and stored.
                        List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                        String address = extractAddressText(addressList);
                        if (address != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("DATA", address);
                            // setExtras replaces any extras the Location already carried.
                            location.setExtras(bundle);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    updateLocation(location);
                }
            }
        });
    }

    /**
     * Always stores the fix. It is drawn now only if the map is ready; otherwise onMapReady draws
     * it later.
     */
    public void updateLocation(Location location) {
        lastLocation = location;

        if (googleMap != null) {
            showLocationOnMap(location);
        }
    }

    protected void showLocationOnMap(final Location location) {
        final LatLng position = new LatLng(location.getLatitude(), location.getLongitude());

        // Clearing removes the marker from a previous refresh, so only the latest position is
        // marked.
        googleMap.clear();

        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(position, 18);
        // The marker is added only in onFinish. If the animation is cancelled, onCancel does
        // nothing and no marker appears for this fix.
        googleMap.animateCamera(update, new GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                Bundle extras = location.getExtras();
                // Falls back to the generic your_location string when geocoding gave no address,
                // e.g. after an IOException.
                String locationAddress = extras != null ? extras.getString("DATA") : null;
                if (locationAddress == null) {
                    locationAddress = getString(R.string.your_location);
                }

                googleMap.addMarker(new MarkerOptions().position(position).title(locationAddress)).showInfoWindow();
            }

            @Override
            public void onCancel() {

            }
        });

        mapView.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 90 matches the code passed to requestPermissions. Only the first result is checked,
        // which is the single fine-location request. On denial, the snackbar's retry reruns
        // requestLocation, which asks again.
        if (requestCode == 90) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();

            } else {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLocation();
                    }
                };

                Snackbar.make(findViewById(android.R.id.content), R.string.permission_location, Snackbar.LENGTH_LONG).setAction(R.string.retry, listener).show();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Disables the map toolbar and draws any fix that arrived before the map was ready.
        this.googleMap = googleMap;
        MapsInitializer.initialize(this);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);

        if (lastLocation != null) {
            showLocationOnMap(lastLocation);
        }
    }

    private Context getContext() {
        return this;
    }
}
