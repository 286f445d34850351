/*
 * Serves trips to a MapViewPager: one TripFragment per trip, a title from the position and a
 * camera position for each page. The list is replaced whole through setTrips, which triggers a
 * refresh.
 */
package com.callebex.monkey.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.nitrico.mapviewpager.MapViewPager;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.callebex.monkey.model.Trip;
import com.callebex.monkey.view.fragment.TripFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TripAdapter extends MapViewPager.Adapter {

    private List<Trip> trips = new ArrayList<>();

    public TripAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return trips.size();
    }

    @Override
    public Fragment getItem(int position) {
        return TripFragment.newInstance(trips.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position is zero-based, so the first page is titled "Trip #0".
        return String.format(Locale.getDefault(), "Trip #%s", position);
    }

    @Override
    public CameraPosition getCameraPosition(int position) {
        // Centers on the midpoint of the box spanned by the trip's start and end points, at a
        // fixed zoom of 6 whatever the distance; recorded points are not used.
        Trip trip = trips.get(position);
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(trip.getStartGps().getLatitude(), trip.getStartGps().getLongitude()))
                .include(new LatLng(trip.getEndGps().getLatitude(), trip.getEndGps().getLongitude()))
                .build();

        return CameraPosition.fromLatLngZoom(bounds.getCenter(), 6);
    }

    public void setTrips(List<Trip> trips) {
        this.trips = trips;
        this.notifyDataSetChanged();
    }
}
