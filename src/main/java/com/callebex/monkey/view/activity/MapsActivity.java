/*
 * Runs the map screen that a MapPresenter drives through the MapView callbacks. Either the
 * vehicles that carry no key are shown, one page each, in a view pager tied to the map, or the
 * pager is hidden and a KeyFragment shows the running key. runningKey, set and cleared by those
 * callbacks, decides whether the trips menu entry exists and is what logout hands to the
 * presenter. A location client connects on each resume and disconnects on each pause; once it
 * connects with a location permission, the last known location goes to the presenter, which can
 * move the camera through onGpsUpdated.
 */
package com.callebex.monkey.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.callebex.monkey.R;
import com.callebex.monkey.presenter.MapPresenter;
import com.callebex.monkey.utils.Utils;
import com.callebex.monkey.view.MapView;
import com.callebex.monkey.view.adapter.VehicleAdapter;
import com.callebex.monkey.view.fragment.KeyFragment;
import com.callebex.monkey.view.fragment.VehicleFragment;
import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaVehicle;
import com.github.nitrico.mapviewpager.MapViewPager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;

/**
 * The map screen: the free vehicles, one page each, or the running key; from there the trips of
 * the running key and the logout.
 */
public class MapsActivity extends BaseActivity<MapPresenter> implements MapView, MapViewPager.Callback,
        VehicleFragment.BookListener, KeyFragment.KeyListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Ids of the menu items; onPrepareOptionsMenu adds them and onOptionsItemSelected matches on
     * them.
     */
    private static final int MENU_TRIPS = 1;
    private static final int MENU_LOGOUT = 2;

    private SupportMapFragment map;
    private MapViewPager mapViewPager;
    private ViewPager viewPager;
    private View loadingView;
    private VehicleAdapter vehicleAdapter;
    private GoogleApiClient googleApiClient;
    /**
     * Set by showRunningKey and cleared by onKeyEnded. While null, the trips item is left out of
     * the menu and logout passes null to the presenter.
     */
    private OtaKey runningKey;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, MapsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById lookups below need activity_maps to be set by the time super.onCreate
        // returns; otherwise they give null.
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.viewPager);
        loadingView = findViewById(R.id.rl_loading);
        map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // One adapter for the screen's life; each showVehicles call refills it.
        vehicleAdapter = new VehicleAdapter(getSupportFragmentManager());
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_maps);
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this activity as its context and again as its view.
        presenter = new MapPresenter(this);
        presenter.setView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client is built once and reused; every resume connects it, to match the disconnect
        // in onPause.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
        googleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        googleApiClient.disconnect();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on each prepare, so clearing it keeps items from
        // doubling after invalidateOptionsMenu.
        menu.clear();
        if (runningKey != null) {
            menu.add(Menu.NONE, MENU_TRIPS, Menu.NONE, R.string.trips);
        }
        menu.add(Menu.NONE, MENU_LOGOUT, Menu.NONE, R.string.logout);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_TRIPS) {
            startActivity(TripsActivity.getCallingIntent(this, runningKey));
            return true;
        } else if (item.getItemId() == MENU_LOGOUT) {
            // Passes runningKey even when it is null.
            presenter.logout(runningKey);
            return true;
        }
        return super.onOptionsItemSelected(item);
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
    public void showError(String errorMessage) {
        Utils.showToastyWithMargin(this, Toasty.error(this, errorMessage, Toast.LENGTH_LONG, true));
    }

    @Override
    public void onLogoutNeeded() {
        // Both logout paths end in the same presenter call, with whatever key is running.
        presenter.logout(runningKey);
    }

    @Override
    public void onLogout() {
        presenter.logout(runningKey);
    }

    @Override
    public void showLogout() {
        navigator.navigateToLogin(this);
        // Finishing keeps the back button from returning to the map after logout.
        finish();
    }

    @Override
    public void showVehicles(List<OtaVehicle> otaVehicles, List<Long> vinsWithKeys) {
        // Drops any key page first, so the vehicles take the screen again.
        removeKeyFragment();
        viewPager.setVisibility(View.VISIBLE);
        // Keeps only vehicles whose id is absent from vinsWithKeys; for vehicles 3, 7 and 9 with
        // vinsWithKeys [7], pages are built for 3 and 9.
        List<OtaVehicle> vehiclesWithoutKey = new ArrayList<>();
        for (OtaVehicle otaVehicle : otaVehicles) {
            if (!vinsWithKeys.contains(otaVehicle.getOtaId())) {
                vehiclesWithoutKey.add(otaVehicle);
            }
        }
        vehicleAdapter.setVehicles(vehiclesWithoutKey);
        // A new MapViewPager is built on every call, replacing the last one; it calls
        // onMapViewPagerReady once its map is usable.
        mapViewPager = new MapViewPager.Builder(this).mapFragment(map).viewPager(viewPager)
                .adapter(vehicleAdapter).callback(this).build();
    }

    @Override
    public void showRunningKey(OtaKey otaKey) {
        runningKey = otaKey;
        viewPager.setVisibility(View.GONE);
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // at the cost of the change being lost if that state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_key, KeyFragment.newInstance(otaKey))
                .commitAllowingStateLoss();
        // Rebuilds the menu so the trips item appears for the new key.
        invalidateOptionsMenu();
    }

    @Override
    public void showKeyEnded(OtaKey otaKey) {
        // The ended key itself is not used; the screen resets the same way as when the fragment
        // reports the end.
        onKeyEnded();
    }

    @Override
    public void onKeyEnded() {
        // Order matters: the key page goes, the key is forgotten, the menu loses its trips item,
        // and only then does the presenter load the view again.
        removeKeyFragment();
        runningKey = null;
        invalidateOptionsMenu();
        presenter.loadView();
    }

    private void removeKeyFragment() {
        Fragment keyFragment = getSupportFragmentManager().findFragmentById(R.id.fl_key);
        if (keyFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(keyFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onGpsUpdated(Float latitude, Float longitude) {
        // Ignored until both coordinates are known and a MapViewPager with a map exists.
        if (latitude != null && longitude != null && mapViewPager != null && mapViewPager.getMap() != null) {
            mapViewPager.getMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        }
    }

    @Override
    public void onRequestBooking(OtaVehicle otaVehicle) {
        presenter.userRequestKey(otaVehicle);
    }

    @Override
    public void onMapViewPagerReady() {
        // Only fine location turns on the map's location layer; onConnected also accepts coarse
        // location.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            GoogleMap googleMap = mapViewPager.getMap();
            // 16 dp in pixels; at density 2 this gives 32 px on the left and right, 192 px on top
            // and 460 px (230 dp) at the bottom, where the pager sits.
            int padding = Math.round(16 * getResources().getDisplayMetrics().density);
            googleMap.setPadding(padding, 6 * padding, padding, Math.round(230 * getResources().getDisplayMetrics().density));
            googleMap.setMyLocationEnabled(true);
            // The location dot is drawn, but its recenter button is hidden.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The presenter receives whatever the fused provider last knew, which may be null when
            // no location is known yet.
            presenter.setLastLocation(LocationServices.FusedLocationApi.getLastLocation(googleApiClient));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
}
