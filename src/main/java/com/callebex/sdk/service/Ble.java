/*
 * Declares the Bluetooth LE contract with a vehicle: scanning, connecting and disconnecting,
 * locking and unlocking doors, enabling and disabling the engine, six unnamed actions, reading
 * vehicle data and signal strength, and querying link state. Every action returns void and takes
 * its own callback type, so its outcome can only come back through that callback. Event listeners
 * are added and removed by an integer id, and three methods at the end report connection, busy and
 * Bluetooth state.
 */
package com.callebex.sdk.service;

import com.callebex.sdk.service.ble.callback.BleConnectionCallback;
import com.callebex.sdk.service.ble.callback.BleDisableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleDisconnectionCallback;
import com.callebex.sdk.service.ble.callback.BleEnableEngineCallback;
import com.callebex.sdk.service.ble.callback.BleListener;
import com.callebex.sdk.service.ble.callback.BleLockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleReadRssiCallback;
import com.callebex.sdk.service.ble.callback.BleScanCallback;
import com.callebex.sdk.service.ble.callback.BleUnlockDoorsCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFiveCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionFourCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionOneCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionSixCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionThreeCallback;
import com.callebex.sdk.service.ble.callback.BleUnnamedActionTwoCallback;
import com.callebex.sdk.service.ble.callback.BleVehicleDataCallback;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;

/**
 * The SDK service's Bluetooth LE link to the vehicle.
 */
public interface Ble {

    void scan(BleScanCallback bleScanCallback);

    /**
     * Takes an explicit timeout in milliseconds, while the one-argument form above takes none.
     */
    void scan(int scanTimeoutInMilliseconds, BleScanCallback bleScanCallback);

    void stopScanning();

    /**
     * The boolean selects single-connection mode, and the overload below leaves it out.
     */
    void connect(boolean isSingleConnection, BleConnectionCallback callback);

    void connect(BleConnectionCallback callback);

    /**
     * The callbackId is the handle that unregisterBleEvent later takes to drop this listener, and
     * each call reports its outcome as a boolean.
     */
    boolean registerBleEvents(int callbackId, BleListener bleListener);

    boolean unregisterBleEvent(int callbackId);

    void disconnect(BleDisconnectionCallback callback);

    void unlockDoors(boolean requiresPinCode, BleUnlockDoorsCallback callback);

    /**
     * Adds a valet-mode flag to the two-argument form above.
     */
    void unlockDoors(boolean requiresPinCode, boolean requiresValetMode, BleUnlockDoorsCallback callback);

    void lockDoors(boolean requiresPinCode, BleLockDoorsCallback callback);

    void enableEngine(boolean requiresPinCode, BleEnableEngineCallback callback);

    void disableEngine(boolean requiresPinCode, BleDisableEngineCallback callback);

    /**
     * Each unnamed action has the same shape as the lock and engine calls: a pin-code flag and a
     * callback type of its own.
     */
    void unnamedActionOne(boolean requiresPinCode, BleUnnamedActionOneCallback callback);

    void unnamedActionTwo(boolean requiresPinCode, BleUnnamedActionTwoCallback callback);

    void unnamedActionThree(boolean requiresPinCode, BleUnnamedActionThreeCallback callback);

    void unnamedActionFour(boolean requiresPinCode, BleUnnamedActionFourCallback callback);

    void unnamedActionFive(boolean requiresPinCode, BleUnnamedActionFiveCallback callback);

    void unnamedActionSix(boolean requiresPinCode, BleUnnamedActionSixCallback callback);

    void getVehicleData(BleVehicleDataCallback callback);

    /**
     * Pairs with stopReadRssi below, which takes no callback.
     */
    void readRssi(BleReadRssiCallback callback);

    void stopReadRssi();

    boolean isConnectedToVehicle();

    boolean isOperationInProgress();

    BluetoothState getBluetoothState();
}
