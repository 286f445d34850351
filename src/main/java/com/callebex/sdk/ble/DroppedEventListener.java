/*
 * State listener that discards vehicle events and Bluetooth state changes, writing each to the
 * debug log as a dropped event instead of acting on it.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.ble.callback.StateListener;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.csm.EventValue;
import com.callebex.sdk.service.ble.enumerator.BluetoothState;

final class DroppedEventListener implements StateListener {

    private BleManager bleManager;

    DroppedEventListener(final BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override
    public final void onEvent(final EventValue event) {
        // A null event is skipped entirely, since the log line needs its toString.
        if (event != null) {
            OtaLogger.log(Log.DEBUG, "BleManager", "Listener::onActionPerformed dropped event [" + event.toString() + "]");
        }
    }

    @Override
    public final void onStateChanged(BluetoothState state,
                                     final BluetoothState previousState) {
        OtaLogger.log(Log.DEBUG, "BleManager", "Listener::onBluetoothStateChanged dropped event Now: " + state + ", previous: " + previousState);
    }

}
