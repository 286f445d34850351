/*
 * Runnable that tears down the current BLE connection in a fixed order: stop ranging and timeouts,
 * abort any connection attempt or action in flight, reset the connected vehicle, then queue a GATT
 * disconnect and move the state to DISCONNECTING. Callbacks about aborted work are posted to the
 * manager's handler rather than called directly. A BleException anywhere in the sequence is logged
 * and handed to handleDisconnectionFailure.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.ble.callback.SuccessCallback;
import com.callebex.sdk.ble.exception.BleException;
import com.callebex.sdk.ble.gatt.operation.DisconnectOperation;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.ble.enumerator.BleError;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;

final class DisconnectTask implements Runnable {

    final BleManager bleManager;

    private SuccessCallback callback;

    DisconnectTask(final BleManager bleManager,
                   final SuccessCallback callback) {
        this.bleManager = bleManager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            bleManager.stopRangeProgress();

            bleManager.cancelTimeout(BluetoothState.SCANNING, BleError.NOT_CONNECTED);

            bleManager.cancelTimeout(BluetoothState.DISCONNECTED, BleError.NOT_CONNECTED);

            // If a previous connection was in progress, inform that it has been canceled
            if (bleManager.bleState.get() == BluetoothState.CONNECTING) {
                // The state is read before setState below changes it; the posted runnable fires
                // onFailure with -1 progress and OPERATION_ABORTED, then clears the connection
                // callback.
                bleManager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleManager.connectionCallback.onFailure(-1, BleError.OPERATION_ABORTED);
                        bleManager.clearConnectionCallback();
                    }
                });
            }

            bleManager.cancelPendingOperations();

            // Cancel any pending action since we're disconnecting
            if (bleManager.isActionBeingProcessed.get()) {
                // The writer's pending work is cancelled before the action callback hears
                // OPERATION_ABORTED and the holder is cleared on the handler.
                bleManager.bleWriter.cancelPending();
                bleManager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bleManager.getActionCallback().onError(BleError.OPERATION_ABORTED);
                        bleManager.actionCallbackHolder = null;
                    }
                });
            }

            bleManager.resetConnectedVehicle(this.callback);
            // Cleared only after the check above, so the abort notice is still posted when an
            // action was running.
            bleManager.isActionBeingProcessed.set(false);
            DisconnectOperation disconnectOperation = new DisconnectOperation(bleManager.lastGatt);
            bleManager.bleWriter.enqueue(disconnectOperation);
            bleManager.setState(BluetoothState.DISCONNECTING);
        } catch (BleException e) {
            OtaLogger.log(Log.WARN, "BleManager", "disconnect :: Error during disconnection because "
                    + e.getError() + ", with message: " + e.getMessage());
            bleManager.handleDisconnectionFailure();
        }
    }

}
