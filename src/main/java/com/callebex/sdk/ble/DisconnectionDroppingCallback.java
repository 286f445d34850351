/*
 * Disconnection callback whose success and error outcomes are only logged at debug level as
 * dropped events, with the error named in its line; no other work is done.
 */
package com.callebex.sdk.ble;

import android.util.Log;

import com.callebex.sdk.ble.callback.SuccessCallback;
import com.callebex.sdk.core.tool.OtaLogger;
import com.callebex.sdk.service.ble.enumerator.BleError;

final class DisconnectionDroppingCallback implements SuccessCallback {

    private BleManager bleManager;

    DisconnectionDroppingCallback(final BleManager bleManager) {
        this.bleManager = bleManager;
    }

    @Override
    public final void onSuccess() {
        OtaLogger.log(Log.DEBUG, "BleManager", "DisconnectionCallback::onDisconnected dropped event");
    }

    @Override
    public final void onError(BleError error) {
        OtaLogger.log(Log.DEBUG, "BleManager", "DisconnectionCallback::onSdkBleError " + error + " dropped event");
    }

}
