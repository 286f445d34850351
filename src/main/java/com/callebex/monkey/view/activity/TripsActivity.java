/*
 * Shows trips as a swipeable pager over a Google map and draws the selected trip's route. The key
 * from getCallingIntent is read in initPresenter and handed to TripPresenter. The presenter
 * answers through the TripView methods: the loading overlay, errors and the trip list for
 * showTrips. A page change, or a fragment calling onTripComputed, goes to showDrivePath, which
 * draws only once onMapReady has stored the map. A location client is built once, connected on
 * each resume and disconnected on each pause.
 */
package com.callebex.monkey.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.nitrico.mapviewpager.MapViewPager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.callebex.monkey.R;
import com.callebex.monkey.model.Trip;
import com.callebex.monkey.presenter.TripPresenter;
import com.callebex.monkey.view.TripView;
import com.callebex.monkey.view.fragment.TripFragment;
import com.callebex.sdk.service.object.response.OtaKey;

import java.util.ArrayList;
import java.util.List;

public class TripsActivity extends BaseActivity<TripPresenter> implements MapViewPager.Callback, TripView, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, TripFragment.TripListener {

    /**
     * Extra key under which getCallingIntent stores the serializable key and initPresenter reads
     * it back.
     */
    private static final String ARGUMENT_KEY_OTAKEY = "com.callebex.KEY_OTAKEY";

    /**
     * Builds the intent that starts this screen; started any other way there are no extras, so
     * getExtras in initPresenter returns null.
     */
    public static Intent getCallingIntent(Activity activity, OtaKey otaKey) {
        Intent intent = new Intent(activity, TripsActivity.class);
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_KEY_OTAKEY, otaKey);
        intent.putExtras(args);
        return intent;
    }

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.cv_emptyTrip)
    View noTripView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_loading)
    View loadingView;

    GoogleMap googleMap;
    SupportMapFragment map;
    private GoogleApiClient mGoogleApiClient;
    TripViewPagerAdapter tripViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The map is a fragment declared in the layout, not a pager page; if the id were absent,
        // map would be null and getMapAsync would throw.
        map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // googleMap stays null until onMapReady runs with location permission; showDrivePath and
        // onPause leave the map alone until then.
        map.getMapAsync(this);

        tripViewPagerAdapter = new TripViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tripViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getItem builds a new TripFragment for the trip at this position and getTrip
                // reads the trip back. ViewPager does not call onPageSelected for the page shown
                // first, so this covers later page changes only.
                Trip trip = ((TripFragment) tripViewPagerAdapter.getItem(position)).getTrip();
                showDrivePath(trip);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client is built on the first resume and reused; connect runs on every resume to pair
        // with the disconnect in onPause.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
        mGoogleApiClient.connect();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_trips);
    }

    @Override
    protected void initPresenter() {
        presenter = new TripPresenter(this);
        presenter.setView(this);
        // A missing extra makes getExtras null and this line throws.
        OtaKey otaKey = (OtaKey) getIntent().getExtras().getSerializable(ARGUMENT_KEY_OTAKEY);
        presenter.loadTrips(otaKey);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The negated condition holds when either fine or coarse location is granted, the same
        // test onMapReady uses; the null check covers onMapReady having returned early or not
        // having run yet.
        if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && googleMap != null) {
            googleMap.setMyLocationEnabled(false);
        }
        // Pairs with connect in onResume; the client is never null here because onResume runs
        // before onPause.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLogoutNeeded() {
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMapViewPagerReady() {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // With neither location permission granted, googleMap stays null and every later
        // showDrivePath call returns at once; this class never asks for the permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        this.googleMap = googleMap;
        // Padding is given in dp and converted to pixels, so on a density-2.0 screen the bottom
        // inset is 460 px. Later camera fits, such as the bounds animation in showDrivePath, use
        // the padded area.
        this.googleMap.setPadding(scaleForScreen(16), scaleForScreen(96), scaleForScreen(16), scaleForScreen(230));
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void showTrips(List<Trip> trips) {
        // Null and empty lists both show the empty-trips card; only a non-empty list reaches the
        // adapter, so its count never comes from a null list.
        if (trips == null || trips.isEmpty()) {
            noTripView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        } else {
            noTripView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tripViewPagerAdapter.setTrips(trips);
        }
    }

    /**
     * Redraws the map for one trip. It clears old overlays and draws a line from the start point
     * through each valid recorded point to the end point. It then marks both ends and animates the
     * camera to fit them.
     */
    public void showDrivePath(Trip trip) {
        if (googleMap == null) {
            return;
        }
        googleMap.clear();
        LatLng startLatLng = new LatLng(trip.getStartGps().getLatitude(), trip.getStartGps().getLongitude());
        LatLng endLatLng = new LatLng(trip.getEndGps().getLatitude(), trip.getEndGps().getLongitude());
        // Bounds cover only the start and end points, with a 48 dp margin (96 px at density 2.0).
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(new LatLngBounds.Builder().include(startLatLng).include(endLatLng).build(), scaleForScreen(48));

        PolylineOptions lineOptions = new PolylineOptions();
        List<LatLng> latLngs = new ArrayList<>();
        lineOptions.add(startLatLng);
        // Points failing isValidGps are skipped, so the line joins start, the valid points in
        // recorded order, then end; with no valid points it is one segment.
        for (Trip.Gps g : trip.getPoints()) {
            if (g.isValidGps()) {
                latLngs.add(new LatLng(g.getLatitude(), g.getLongitude()));
            }
        }
        lineOptions.addAll(latLngs);
        lineOptions.add(endLatLng);

        lineOptions.width(10);
        lineOptions.color(getResources().getColor(R.color.colorAccent));

        Polyline line = googleMap.addPolyline(lineOptions);
        // Geodesic makes each segment follow the earth's curvature rather than a straight line on
        // the flat map.
        line.setGeodesic(true);

        MarkerOptions startOptions = new MarkerOptions();
        startOptions.position(startLatLng);
        startOptions.title("test");
        googleMap.addMarker(startOptions);

        MarkerOptions endOptions = new MarkerOptions();
        endOptions.position(endLatLng);
        endOptions.title("test");
        googleMap.addMarker(endOptions);

        googleMap.animateCamera(update);
    }


    /**
     * Converts dp to pixels by multiplying by screen density and truncating toward zero: 16 dp at
     * density 1.5 gives 24, and 15 dp at density 1.33 gives 19 (from 19.95).
     */
    private int scaleForScreen(int valueDp) {
        return (int) ((double) getResources().getDisplayMetrics().density * valueDp);
    }

    @Override
    public void onTripComputed(Trip trip) {
        showDrivePath(trip);
    }

    /**
     * Holds the list shown by the pager; getItem builds a new TripFragment on every call, not the
     * one already on screen.
     */
    private class TripViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<Trip> trips = new ArrayList<>();

        public TripViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TripFragment.newInstance(trips.get(position));
        }

        @Override
        public int getCount() {
            return trips.size();
        }

        /**
         * Keeps the given list itself, not a copy, then tells the pager to rebuild its pages;
         * getCount reads its size, so a null list would throw there.
         */
        public void setTrips(List<Trip> trips) {
            this.trips = trips;
            this.notifyDataSetChanged();
        }
    }
}
