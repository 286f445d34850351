package com.callebex.sdk.service.ble.callback;

import com.callebex.sdk.service.ble.enumerator.BluetoothState;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;

/**
 * Connection state changes and vehicle events of the BLE link.
 */
public interface BleListener {
    void onBluetoothStateChanged(BluetoothState state, BluetoothState previousState);

    void onActionPerformed(OtaOperation operation, OtaState state);
}
