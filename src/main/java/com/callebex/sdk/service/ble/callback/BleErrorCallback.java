package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.ble.enumerator.BleError;

/**
 * Failure of a BLE operation.
 */
public interface BleErrorCallback {
    void onBleError(BleError bleError);
}
