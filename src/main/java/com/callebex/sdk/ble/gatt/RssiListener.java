package com.callebex.sdk.ble.gatt;

/**
 * Receives the signal strength of the link.
 */
public interface RssiListener {
    void onRssiRead(int rssi);
}
