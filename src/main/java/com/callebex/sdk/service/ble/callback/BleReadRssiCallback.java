package com.callebex.sdk.service.ble.callback;

/**
 * Signal strength read from the vehicle.
 */
public interface BleReadRssiCallback extends BleErrorCallback {
    void onRssiRead(int rssi, int txPower);
}
