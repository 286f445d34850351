package com.callebex.sdk.ble.callback;

public abstract class BaseVehicleCallback implements VehicleCallback {
  public void onEnabledChanged(final boolean isEnabled) {
    // This method could be override by inherited classes.
  }

  public abstract void onComplete();
}
