/*
 * Serves vehicles to a MapViewPager, one VehicleFragment per vehicle, titled with brand and model.
 * Each page's camera centers on the vehicle's last reported position when one is known, and
 * otherwise on a fixed point.
 */
package com.callebex.monkey.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.github.nitrico.mapviewpager.MapViewPager;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.callebex.monkey.view.fragment.VehicleFragment;
import com.callebex.sdk.service.object.response.OtaVehicle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VehicleAdapter extends MapViewPager.Adapter {

  private List<OtaVehicle> vehicles = new ArrayList<>();

  public VehicleAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public int getCount() {
    return vehicles.size();
  }

  @Override public Fragment getItem(int position) {
    return VehicleFragment.newInstance(vehicles.get(position));
  }

  /**
   * Maps a page index back to its vehicle; throws for an index outside the current list.
   */
  public OtaVehicle getVehicleAtPosition(int position) {
    return vehicles.get(position);
  }

  @Override public CharSequence getPageTitle(int position) {
    return String.format(Locale.getDefault(), "%s %s", vehicles.get(position).getBrand(), vehicles.get(position).getModel());
  }

  @Override public CameraPosition getCameraPosition(int position) {
    // Uses the last reported coordinates at zoom 16 when the last data and its latitude are
    // present; both values are narrowed to float first.
    if (vehicles.get(position).getLastVehicleData() != null && vehicles.get(position).getLastVehicleData().getGpsLatitude() != null) {
      return CameraPosition.fromLatLngZoom(new LatLng(vehicles.get(position).getLastVehicleData().getGpsLatitude().floatValue(),
          vehicles.get(position).getLastVehicleData().getGpsLongitude().floatValue()), 16);
    }
    // Fallback when there is no reported latitude: a fixed point at zoom 6.
    return CameraPosition.fromLatLngZoom(new LatLng(50.8550625, 4.3053499), 6);
  }

  /**
   * Keeps the given list itself and refreshes the pager; getCount reads its size, so the list must
   * not be null.
   */
  public void setVehicles(List<OtaVehicle> vehicles) {
    this.vehicles = vehicles;
    this.notifyDataSetChanged();
  }
}
