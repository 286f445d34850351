package com.callebex.sdk.ble.gatt;

/**
 * Told when a characteristic write has been acknowledged.
 */
public interface TokenWriteCallback {
    void onWritten();
}
