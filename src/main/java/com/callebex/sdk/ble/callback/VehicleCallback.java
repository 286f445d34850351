package com.callebex.sdk.ble.callback;

import com.callebex.sdk.database.VehicleSynthesis;

/**
 * Interface used to notify the user about vehicle information.
 * If a vehicle information is retrieved, the given {@link VehicleCallback#onVehicleLoaded(VehicleSynthesis)} method will be called.
 */
public interface VehicleCallback extends ErrorCallback {

  /**
   * Called when a vehicle has been loaded considering the {@link VehicleSynthesis} received.
   *
   * @param vehicleSynthesis {@link VehicleSynthesis} given according the registered vehicle.
   */
  void onVehicleLoaded(final VehicleSynthesis vehicleSynthesis);
}
