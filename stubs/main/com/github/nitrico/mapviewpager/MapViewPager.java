/*
 * Stand-in for the MapViewPager library, which no registry serves: links a ViewPager of pages to
 * markers on a Google map. The pager gets its adapter when built; once the map is ready there is
 * one marker per page, a tap on a marker shows its page and the camera follows the page shown.
 */
package com.github.nitrico.mapviewpager;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapViewPager {

    public interface Callback {
        void onMapViewPagerReady();
    }

    /** Pages that each have a place on the map. */
    public abstract static class Adapter extends FragmentStatePagerAdapter {

        public Adapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract CameraPosition getCameraPosition(int position);
    }

    private final ViewPager viewPager;
    private final Adapter adapter;
    private final Callback callback;
    private GoogleMap map;

    private MapViewPager(SupportMapFragment mapFragment, ViewPager viewPager, Adapter adapter, Callback callback) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.callback = callback;
        viewPager.setAdapter(adapter);
        mapFragment.getMapAsync(this::onMapReady);
    }

    public GoogleMap getMap() {
        return map;
    }

    private void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.clear();
        final List<Marker> markers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            markers.add(map.addMarker(new MarkerOptions().position(adapter.getCameraPosition(i).target)
                    .title(title == null ? null : title.toString())));
        }
        map.setOnMarkerClickListener(marker -> {
            int page = markers.indexOf(marker);
            if (page >= 0) {
                viewPager.setCurrentItem(page);
            }
            return false;
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                map.animateCamera(CameraUpdateFactory.newCameraPosition(adapter.getCameraPosition(position)));
            }
        });
        if (callback != null) {
            callback.onMapViewPagerReady();
        }
        if (adapter.getCount() > 0) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(adapter.getCameraPosition(viewPager.getCurrentItem())));
        }
    }

    public static class Builder {

        private SupportMapFragment mapFragment;
        private ViewPager viewPager;
        private Adapter adapter;
        private Callback callback;

        public Builder(Context context) {
        }

        public Builder mapFragment(SupportMapFragment mapFragment) {
            this.mapFragment = mapFragment;
            return this;
        }

        public Builder viewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder adapter(Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public MapViewPager build() {
            return new MapViewPager(mapFragment, viewPager, adapter, callback);
        }
    }
}
