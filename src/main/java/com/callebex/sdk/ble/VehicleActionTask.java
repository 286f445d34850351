/*
 * Runnable that performs one vehicle action over BLE by writing two 19-byte tokens to the vehicle.
 * It builds the tokens, installs a VehicleActionListener as the manager's action callback, queues
 * both writes together, and when confirmation is required also asks for the vehicle data. It
 * doubles as the write callback for the first token and as the VehicleCallback for that data
 * request, whose synthesis is handed to the action callback and whose error ends the action
 * through reportError.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.ble.callback.BaseVehicleCallback;
import com.callebex.sdk.ble.callback.VehicleCallback;
import com.callebex.sdk.ble.exception.BleException;
import com.callebex.sdk.ble.uuid.GattUuids;
import com.callebex.sdk.ble.gatt.OperationListener;
import com.callebex.sdk.ble.gatt.TokenWriteCallback;
import com.callebex.sdk.ble.gatt.operation.CharacteristicWriteOperation;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.tools.TypeConverter;
import com.callebex.csm.VehicleAction;
import com.callebex.sdk.database.Key;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.VirtualKey;
import com.callebex.sdk.service.ble.enumerator.BleError;

import java.nio.ByteBuffer;

final class VehicleActionTask implements TokenWriteCallback, VehicleCallback, Runnable {

    final BleManager bleManager;

    private Key key;

    final VehicleAction action;

    private VirtualKey virtualKey;

    final boolean confirmationRequired;

    final BaseVehicleCallback callback;

    private boolean usePhoneGps;

    VehicleActionTask(final BleManager bleManager,
                      final Key key,
                      final VehicleAction action,
                      final VirtualKey virtualKey,
                      final boolean confirmationRequired,
                      final BaseVehicleCallback callback,
                      final boolean usePhoneGps) {
        this.bleManager = bleManager;
        this.key = key;
        this.action = action;
        this.virtualKey = virtualKey;
        this.confirmationRequired = confirmationRequired;
        this.callback = callback;
        this.usePhoneGps = usePhoneGps;
    }

    @Override
    public final void run() {
        // Each token is 1 byte of action code, 16 bytes of virtual key, then 2 bytes of the key
        // id: 1 + 16 + 2 = 19.
        byte[] token1 = new byte[19];
        byte[] token2 = new byte[19];
        // The key id is written big-endian into 8 bytes; token1 takes bytes 4 and 5 and token2
        // takes bytes 6 and 7, so together they carry the low 32 bits. For example, id
        // 0x0000000012345678 gives 12 34 to token1 and 56 78 to token2.
        byte[] keyIdBytes = ByteBuffer.allocate(8).putLong(key.getId()).array();
        System.arraycopy(new byte[]{(byte) action.getValue()}, 0,
                token1, 0, 1);
        // The hex key must decode to at least 16 bytes or arraycopy throws
        // IndexOutOfBoundsException; only the first 16 are used.
        System.arraycopy(TypeConverter.hexStringToByteArray(virtualKey.getFirstKey()), 0,
                token1, 1, 16); // token1: Virtual key 1
        System.arraycopy(keyIdBytes, 4,
                token1, 17, 2);

        System.arraycopy(new byte[]{(byte) action.getValue()}, 0,
                token2, 0, 1);
        System.arraycopy(TypeConverter.hexStringToByteArray(virtualKey.getSecondKey()), 0,
                token2, 1, 16); // token2: Virtual key 2
        System.arraycopy(keyIdBytes, 6,
                token2, 17, 2);
        try {
            bleManager.stopRangeProgress();

            bleManager.cancelPendingScan();
            bleManager.setActiveKey(key);

            // Installed before any write is queued, so whatever the action produces is routed
            // through this listener.
            bleManager.actionCallbackHolder = new VehicleActionListener(this, confirmationRequired, action);


            // Perform the actions
            OperationListener operationListener = new OperationListener();
            // Both writes go into one OperationListener and are enqueued together; this task is
            // told when token1 is written, TokenPart2WrittenListener when token2 is.
            operationListener.add(
                    new CharacteristicWriteOperation(bleManager.lastGatt,
                            GattUuids.UUID_ONE,
                            GattUuids.UUID_FIVE,
                            token1,
                            this));
            operationListener.add(
                    new CharacteristicWriteOperation(bleManager.lastGatt,
                            GattUuids.UUID_ONE,
                            GattUuids.UUID_SIX,
                            token2,
                            new TokenPart2WrittenListener(this)));
            bleManager.bleWriter.enqueueAll(operationListener);

            if (this.confirmationRequired) {
                bleManager.requestVehicleData(key,
                        false,
                        usePhoneGps,
                        this);
            }
        } catch (BleException e) {
            bleManager.reportError("doVehicleAction",
                    callback,
                    e);
        }
    }

    @Override
    public final void onWritten() {
        OtaLogger.log(Log.DEBUG, "BleManager", "token part 1 written !");
    }

    @Override
    public final void onVehicleLoaded(final VehicleSynthesis vehicleSynthesis) {
        // The synthesis goes to the current action callback instead of straight to the caller.
        bleManager.getActionCallback().setSynthesis(vehicleSynthesis);
    }

    @Override
    public final void onError(final BleError errorType) {
        // The pending flag is forced to false before the failure is reported to the callback.
        bleManager.setHasPendingEvents(false);

        // Forward the error
        bleManager.reportError("doVehicleAction::getVehicleData",
                callback,
                new BleException(errorType,
                        "Error during reading vehicle data after action " + this.action));
    }


}
