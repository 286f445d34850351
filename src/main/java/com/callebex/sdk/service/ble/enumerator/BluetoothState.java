package com.callebex.sdk.service.ble.enumerator;

/**
 * State of the BLE link to the vehicle.
 */
public enum BluetoothState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    DISCONNECTING,
    SCANNING
}
