package com.callebex.sdk.service.ble.callback;

/**
 * Answer to connecting to the vehicle.
 */
public interface BleConnectionCallback extends BleErrorCallback {
    void onConnected();
}
