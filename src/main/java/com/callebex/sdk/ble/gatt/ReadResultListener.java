package com.callebex.sdk.ble.gatt;

/**
 * Receives the value of a characteristic read.
 */
public interface ReadResultListener {
    void onValueRead(byte[] value);
}
