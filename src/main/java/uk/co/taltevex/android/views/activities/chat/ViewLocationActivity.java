/*
 * Shows one position, passed in the intent as "DATA", on a map. The toolbar title comes from the
 * optional "TITLE" extra, and the marker icon is replaced by the "CHAT_AVATAR" image once Picasso
 * loads it. The position and the map can become available in either order, so setPosition and
 * onMapReady each call addMarker only when the other is present. The menu item passes the
 * coordinates to Helpers.openMap.
 */
package uk.co.taltevex.android.views.activities.chat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.utils.RoundedCornersTransform;
import uk.co.taltevex.android.views.BaseActivity;

public class ViewLocationActivity extends BaseActivity implements OnMapReadyCallback {

    protected MapView mapView;
    protected GoogleMap googleMap;
    private LatLng position;
    private String title;

    /**
     * Entries are added in addMarker, and each target removes itself on load or failure, so the
     * set holds loads still in flight.
     */
    private Set<MarkerTarget> markerTargets = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setContentView(R.layout.view_location_layout);

        title = getIntent().getStringExtra("TITLE");
        if (title != null) {
            setupToolbar(title);
        } else {
            setupToolbar(getString(R.string.location));
        }
        // googleMap is still null here, so this only stores the position and the marker is added
        // from onMapReady. A missing extra leaves position null, and no marker is added.
        setPosition((LatLng) getIntent().getParcelableExtra("DATA"));

        initMapView();
    }

    @Override
    protected void onDestroy() {
        if (googleMap != null) {

            // Same permission guard as in the sending screen: setMyLocationEnabled throws without
            // a location permission.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(false);
            }
        }

        mapView.onDestroy();

        super.onDestroy();
    }

    private void initMapView() {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(null);
        mapView.getMapAsync(this);
    }

    /**
     * If the map is ready, each call adds another marker; earlier markers stay because the map is
     * not cleared.
     */
    public void setPosition(LatLng position) {
        this.position = position;

        if (googleMap != null) {
            addMarker();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_view_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item does nothing until a position is known.
        if (item.getItemId() == R.id.view_location_open_in && position != null) {
            Helpers.openMap(this, position.latitude, position.longitude);
        }

        return super.onOptionsItemSelected(item);
    }

    protected void addMarker() {
        // title may be null when no "TITLE" extra was passed, in which case the marker has no
        // title.
        final Marker marker = googleMap.addMarker(new MarkerOptions().position(position).title(title));
        final MarkerTarget markerTarget = new MarkerTarget(marker);
        // Keep a strong reference so the target is not collected before Picasso delivers the bitmap
        markerTargets.add(markerTarget);

        // The avatar is resized to 100x100 pixels before the transform. The default pin shows
        // until onBitmapLoaded swaps in the result.
        PicassoProvider.getInstance(this)
                .load(getIntent().getStringExtra("CHAT_AVATAR"))
                .resize(100, 100)
                .transform(new RoundedCornersTransform(50, 0))
                .into(markerTarget);

        // The camera jumps to zoom 18 without animating, unlike the sending screen.
        final CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(position, 18);
        googleMap.moveCamera(camera);
        mapView.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        MapsInitializer.initialize(this);

        // Enables both the map toolbar and the zoom controls on this screen.
        this.googleMap.getUiSettings().setMapToolbarEnabled(true);
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);

        if (position != null) {
            addMarker();
        }
    }

    /**
     * Bridges a Picasso load to one marker. The loaded bitmap becomes the marker's icon, and the
     * target drops itself from markerTargets either way.
     */
    private class MarkerTarget implements Target {

        private Marker marker;

        public MarkerTarget(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            markerTargets.remove(this);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // On failure the marker keeps its default icon.
            markerTargets.remove(this);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
