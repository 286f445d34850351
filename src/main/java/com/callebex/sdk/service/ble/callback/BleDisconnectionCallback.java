package com.callebex.sdk.service.ble.callback;

/**
 * Answer to disconnecting from the vehicle.
 */
public interface BleDisconnectionCallback extends BleErrorCallback {
    void onDisconnected();
}
