package com.callebex.sdk.service.ble.callback;

/**
 * Answer to a scan for the vehicle.
 */
public interface BleScanCallback extends BleErrorCallback {
    void onDeviceFound();
}
